/*
 * Handles the onboarding finish click: it sets showOnBoarding to false in the fragment's
 * preferences, then follows action_welcome_to_home.
 */
package app.ui.onboarding

import android.view.View
import androidx.navigation.findNavController
import app.util.navigateTo
import com.allatix.scanner.R
import com.allatix.scanner.features.onboarding.OnboardingFragment
import com.google.android.material.button.MaterialButton

class OnboardingButtonClickListener(
    private val button: MaterialButton,
    private val adapter: OnboardingFragment.OnboardingPagerAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        // apply saves the flag asynchronously, so the click does not block before navigation
        // starts.
        adapter.fragment.preferences.edit().putBoolean("showOnBoarding", false).apply()
        button.findNavController().navigateTo(R.id.action_welcome_to_home)
    }
}
