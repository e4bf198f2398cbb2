package com.allatix.scanner.features.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.allatix.scanner.R
import kotlinx.android.synthetic.main.fragment_onboarding.*
import org.koin.android.ext.android.inject

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    /**
     * Page count comes from titles, so subtitles must keep the same length, one entry per page.
     */
    private val titles = listOf(R.string.title_1, R.string.title_2, R.string.title_3)
    private val subtitles = listOf(R.string.subtitle_1, R.string.subtitle_2, R.string.subtitle_3)

    private val preferences by inject<SharedPreferences>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager.adapter = OnboardingPagerAdapter()
        indicator.setViewPager(viewPager)
    }

    override fun onPause() {
        super.onPause()
        // Paused and resumed with the fragment, so the particle animation runs only while the
        // fragment is resumed.
        particleView.pause()
    }

    override fun onResume() {
        super.onResume()
        particleView.resume()
    }

    inner class OnboardingPagerAdapter : PagerAdapter() {

        override fun getCount() = titles.size

        /**
         * Each page's key object is its own view, which is why destroyItem can cast it back to
         * View.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

}
