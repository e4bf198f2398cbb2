/*
 * Shows the details of one data package passed in as a navigation argument, colors and icons the
 * screen by carrier, and lets the user register by opening an SMS app prefilled with the package's
 * number and syntax. A banner ad loads unless premium is purchased, and an interstitial is
 * requested from the host activity two seconds after the view is created.
 */
package com.allatix.scanner.features.packages

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dao.FeatureStore
import app.ui.packagedetails.PackageDetailsFragmentArgs
import com.allatix.scanner.R
import com.allatix.scanner.features.main.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.android.gms.ads.AdRequest
import helpers.longToast
import kotlinx.android.synthetic.main.fragment_package_details.*
import org.koin.android.ext.android.inject

class PackageDetailsFragment : Fragment(R.layout.fragment_package_details) {
    private val args by navArgs<PackageDetailsFragmentArgs>()
    /**
     * Lazy, so the context is requested only on first use, once the fragment is attached.
     */
    private val analytics by lazy { FirebaseAnalytics.getInstance(requireContext()) }
    private val store by inject<FeatureStore>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        btnRight.visibility = View.GONE
        btnLeft.visibility = View.VISIBLE
        btnLeft.setOnClickListener {
            findNavController().popBackStack()
        }

        val item = args.packageItem

        topTitle.text = getString(R.string.packages_name, item.title)
        name.text = item.title
        data.text = getString(R.string.data, item.data)
        price.text = getString(R.string.price, item.price)
        time.text = item.time
        description.text = item.description
        guideline.text = item.guideline

        // Accent color per carrier, chosen by the carrier's position in its enum
        val colorId = when (item.carrier.ordinal) {
            0 -> R.color.green_2
            2 -> R.color.blue_2
            else -> R.color.blue
        }
        val color = ContextCompat.getColor(requireContext(), colorId)
        name.setTextColor(color)
        details.setTextColor(color)
        btnRegister.setBackgroundColor(color)

        // This uses the same ordinal mapping as the color: ordinal 0 gives viettel, 2 gives
        // mobiphone, and 1 or any other value falls to vinaphone.
        val iconId = when (item.carrier.ordinal) {
            0 -> R.drawable.viettel
            2 -> R.drawable.mobiphone
            else -> R.drawable.vinaphone
        }
        icon.setImageResource(iconId)

        btnRegister.setOnClickListener {
            analytics.logEvent("register_package", bundleOf("title" to item.title, "carrier" to item.carrier.name))
            val sendTo = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("smsto:${item.phone}")
                putExtra("sms_body", item.syntax_register)
            }
            // If no app can handle smsto, a toast is shown instead of launching, which avoids an
            // ActivityNotFoundException.
            if (sendTo.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(sendTo)
            } else {
                longToast(getString(R.string.action_not_available))
            }
        }

        if (store.isPurchasedPremium.get()) {
            adView.visibility = View.GONE
        } else {
            adView.visibility = View.VISIBLE
            adView.loadAd(AdRequest.Builder().build())
        }

        (requireActivity() as MainActivity).apply {
            // The cast assumes the host is MainActivity and throws otherwise; the delayed call is
            // posted on the top title view, so showInterstitialAd(false) runs two seconds later on
            // the main thread.
            findViewById<TextView>(R.id.topTitle).postDelayed({ showInterstitialAd(false) }, 2_000)
        }
    }

}
