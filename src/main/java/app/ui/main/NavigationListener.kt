/*
 * Keeps MainActivity's bottom navigation in step with the navigation destination. On each change,
 * reaching the home fragment highlights the home tab in the accent colour, resets the previously
 * highlighted tab, and records the new one in activity.selectedTabId. Then the navigation group is
 * shown, hidden or collapsed according to the destination.
 */
package app.ui.main

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.core.widget.TextViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import com.google.android.material.textview.MaterialTextView

class NavigationListener(private val activity: MainActivity) :
        NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destination.id == R.id.homeFragment) {
            if (activity.selectedTabId != R.id.btnHome) {
                val selectedTab = activity.findViewById<MaterialTextView>(R.id.btnHome)
                selectedTab.setTextColor(activity.accentColor)
                TextViewCompat.setCompoundDrawableTintList(selectedTab, ColorStateList.valueOf(activity.accentColor))

                // btnScan is an image view rather than a text tab, so it is never restyled; only a
                // previous text tab, found by its stored id, is turned back to white.
                if (activity.selectedTabId != R.id.btnScan) {
                    val unSelectedTab = activity.findViewById<MaterialTextView>(activity.selectedTabId)
                    unSelectedTab.setTextColor(Color.WHITE)
                    TextViewCompat.setCompoundDrawableTintList(unSelectedTab, ColorStateList.valueOf(Color.WHITE))
                }

                activity.selectedTabId = R.id.btnHome
            }
        }

        // Splash hides the group but keeps its space (INVISIBLE), onboarding and notification
        // details remove it from layout (GONE), and every other destination shows it.
        when (destination.id) {
            R.id.splashFragment -> {
                activity.findViewById<Group>(R.id.navigationGroup).visibility = View.INVISIBLE
            }

            R.id.onboardingFragment -> activity.findViewById<Group>(R.id.navigationGroup).visibility = View.GONE
            R.id.notificationDetailsFragment -> activity.findViewById<Group>(R.id.navigationGroup).visibility = View.GONE

            else -> {
                activity.findViewById<Group>(R.id.navigationGroup).visibility = View.VISIBLE
            }
        }
    }
}
