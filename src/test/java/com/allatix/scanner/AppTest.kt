package com.allatix.scanner

import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.allatix.scanner.features.main.MainActivity
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs the app as the manifest joins it: Robolectric creates ScannerApp (which starts Koin's graph
 * and so the real database) for each test; Koin is stopped after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app: ScannerApp get() = ApplicationProvider.getApplicationContext()

    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper, letting background threads work in between, until the condition holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    fun navController(activity: MainActivity): NavController =
        NavHostFragment.findNavController(activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!)

    lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity as a later launch (onboarding seen) and waits for the home screen. */
    fun startOnHome(): MainActivity {
        prefs.edit().putBoolean("first_launch", false).putBoolean("showOnBoarding", false).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitUntil { navController(activity).currentDestination?.id == R.id.homeFragment }
        return activity
    }
}
