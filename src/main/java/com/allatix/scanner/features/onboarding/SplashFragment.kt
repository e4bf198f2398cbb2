/*
 * Shows a splash screen whose logo scales to full size with an overshoot, and only after that
 * animation ends hands off to a launch action posted on the UI thread.
 */
package com.allatix.scanner.features.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.onboarding.SplashLaunchAction
import com.allatix.scanner.R
import app.util.postInUIThread
import kotlinx.android.synthetic.main.fragment_splash.*
import org.koin.android.ext.android.inject

class SplashFragment : Fragment(R.layout.fragment_splash) {

    val preferences by inject<SharedPreferences>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The overshoot interpolator carries the scale past 1.0 before settling there over 500 ms.
        ivLogo.animate()
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setInterpolator(OvershootInterpolator())
                .withEndAction { openHomeScreen() }
                .start()
    }

    fun openHomeScreen() {
        postInUIThread(SplashLaunchAction(this))
    }

}
