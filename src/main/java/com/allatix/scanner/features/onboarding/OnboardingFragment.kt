/*
 * Hosts a three-page onboarding pager in which each page pairs a title string with a subtitle
 * string by index, and a page indicator follows the pager. The inner adapter inflates pages on
 * demand, and only the final page reveals a start button wired to an external click listener. A
 * particle view runs only while the fragment is resumed, because it is paused and resumed
 * alongside the fragment lifecycle.
 */
package com.allatix.scanner.features.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import app.ui.onboarding.OnboardingButtonClickListener
import app.util.inflate
import com.allatix.scanner.R
import com.google.android.material.button.MaterialButton
import kotlinx.android.synthetic.main.fragment_onboarding.*
import org.koin.android.ext.android.inject

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    /**
     * Titles and subtitles are read with the same index, so both lists must keep equal length; the
     * page count comes from titles alone.
     */
    private val titles = listOf(R.string.title_1, R.string.title_2, R.string.title_3)
    private val subtitles = listOf(R.string.subtitle_1, R.string.subtitle_2, R.string.subtitle_3)

    val preferences by inject<SharedPreferences>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager.adapter = OnboardingPagerAdapter()
        indicator.setViewPager(viewPager)
    }

    override fun onPause() {
        super.onPause()
        particleView.pause()
    }

    override fun onResume() {
        super.onResume()
        particleView.resume()
    }

    inner class OnboardingPagerAdapter : PagerAdapter() {

        val fragment = this@OnboardingFragment

        override fun getCount() = titles.size

        // Each page shows its title and subtitle; only the last one shows the button that leaves
        // onboarding.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = container.inflate(R.layout.item_onboarding)
            page.findViewById<TextView>(R.id.title).setText(titles[position])
            page.findViewById<TextView>(R.id.subtitle).setText(subtitles[position])
            // With three titles, count is 3, so only position 2 gets the button.
            if (position == count - 1) {
                val button = page.findViewById<MaterialButton>(R.id.btnStart)
                button.visibility = View.VISIBLE
                button.setOnClickListener(OnboardingButtonClickListener(button, this))
            }
            container.addView(page)
            return page
        }

        /**
         * The inflated page is itself the key returned by instantiateItem, so an equality check
         * against that view is enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

}
