/*
 * Launches MainActivity fresh and checks the three onboarding pages, of which only the last shows
 * btnStart. Pressing that button must lead Home and store "showOnBoarding" as false. A second
 * launch must then open Home and stay there.
 */
package com.allatix.scanner

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.allatix.scanner.features.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OnboardingTest : AppTest() {

    /**
     * ViewPager keeps only nearby pages as children, so a page is found by its title; single
     * throws if none or several match.
     */
    private fun ViewPager.page(title: Int) = children.single { it.findViewById<TextView>(R.id.title).text == app.getString(title) }

    @Test
    fun pagesShowTextsAndLastButtonLeadsHomeForGood() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { navController(activity).currentDestination?.id == R.id.onboardingFragment }
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        val first = pager.page(R.string.title_1)
        assertEquals(app.getString(R.string.subtitle_1), first.findViewById<TextView>(R.id.subtitle).text)
        assertEquals(View.GONE, first.findViewById<View>(R.id.btnStart).visibility)

        pager.currentItem = 2
        // After jumping to item 2, the third page has to be created before page() can find it.
        waitUntil { pager.children.any { it.findViewById<TextView>(R.id.title).text == app.getString(R.string.title_3) } }
        val last = pager.page(R.string.title_3)
        assertEquals(app.getString(R.string.subtitle_3), last.findViewById<TextView>(R.id.subtitle).text)
        last.findViewById<View>(R.id.btnStart).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        waitUntil { navController(activity).currentDestination?.id == R.id.homeFragment }
        // The default is true, so this passes only if the flag was written as false.
        assertFalse(prefs.getBoolean("showOnBoarding", true))

        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { navController(later).currentDestination?.id == R.id.homeFragment }
        // Runs seven seconds of queued main-looper work; the destination must still be Home
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(R.id.homeFragment, navController(later).currentDestination?.id)
    }
}
