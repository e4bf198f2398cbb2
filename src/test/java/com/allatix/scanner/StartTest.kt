/*
 * Checks launch routing: a first MainActivity starts on the splash destination, then moves to
 * onboarding and clears first_launch; with showOnBoarding set false, a second launch reaches home.
 */
package com.allatix.scanner

import com.allatix.scanner.features.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun firstLaunchShowsOnboardingThenLaterLaunchesGoHome() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.id.splashFragment, navController(first).currentDestination?.id)
        waitUntil { navController(first).currentDestination?.id == R.id.onboardingFragment }
        assertEquals(false, prefs.getBoolean("first_launch", true))

        // commit writes at once, so the next activity reads the new value.
        prefs.edit().putBoolean("showOnBoarding", false).commit()
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil(1_000) { navController(later).currentDestination?.id == R.id.homeFragment }
    }
}
