/*
 * Shows one stored scan result with a back button, a title and icon chosen by its type, and the
 * result view, then asks the activity for an interstitial ad two seconds later. When the result
 * view submits a code, it is kept in ussdCode, and sendUSSD wraps it in a tel number and places a
 * call. Without CALL_PHONE, the method asks for that permission under request code 2002.
 * EasyPermissions, fed by onRequestPermissionsResult, runs the annotated method again once the
 * permission is granted, which is why the code lives in a field and not a parameter.
 */
package com.allatix.scanner.features.history

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.config.ViewIds
import app.ui.history.HistoryDetailsFragmentArgs
import com.allatix.scanner.R
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.features.live.ScanResultsView
import com.allatix.scanner.features.main.MainActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import helpers.longToast
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class HistoryDetailsFragment : Fragment(R.layout.fragment_history_details), ScanResultsView.Listener {
    private val args: HistoryDetailsFragmentArgs by navArgs()

    @AfterPermissionGranted(2002)
    private fun sendUSSD() {
        // An empty code means nothing was submitted, so there is no permission prompt and no call.
        if (ussdCode.isEmpty()) return

        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(requireContext(), *permissions)) {
            val uri = Uri.fromParts("tel", "*100*$ussdCode#", "")
            val intent = Intent(Intent.ACTION_CALL)
            // The call intent is pinned to a platform telecom package that differs by API level,
            // so it only resolves where that package handles calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                intent.setPackage("com.android.server.telecom")
            else
                intent.setPackage("com.android.phone")

            intent.data = uri
            val packageManager = requireActivity().packageManager
            // If no activity answers the pinned call intent, the same number opens in the dialer
            // for the user to place, along with a toast saying the action is not available.
            if (intent.resolveActivity(packageManager) != null)
                startActivity(intent)
            else {
                val callUri = Uri.fromParts("tel", "*100*$ussdCode#", null)
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = callUri
                startActivity(callIntent)

                longToast(getString(R.string.action_not_available))
            }
        } else
            EasyPermissions.requestPermissions(this,
                    getString(R.string.msg_rationale_phone),
                    2002,
                    *permissions)
    }

    /**
     * Holds the last submitted code between the permission request and the annotated rerun of
     * sendUSSD.
     */
    private var ussdCode = ""

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The code is stored before sending, because a permission round trip reads it back from the
     * field.
     */
    override fun onCodeSubmitted(ussdCode: String) {
        this.ussdCode = ussdCode
        sendUSSD()
    }

    override fun onResultsDismissed() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init UI
        val btnRight: MaterialButton = requireView().findViewById(ViewIds.btnRight)
        btnRight.isVisible = false

        val btnLeft: MaterialButton = requireView().findViewById(ViewIds.btnLeft)
        btnLeft.isVisible = true

        val scanResultsView: ScanResultsView = requireView().findViewById(ViewIds.scanResultsView)
        scanResultsView.apply {
            setListener(this@HistoryDetailsFragment)
            isVisible = true

            btnLeft.setOnClickListener { findNavController().navigateUp() }
        }

        val scanResult = args.scanResult
        scanResultsView.setData(scanResult)

        val btnScanNumbers: ExtendedFloatingActionButton = requireView().findViewById(
                ViewIds.btnScanNumbers)
        btnScanNumbers.isVisible = false

        val ivType: ImageView = requireView().findViewById(ViewIds.ivType)
        ivType.scaleType = ImageView.ScaleType.CENTER_INSIDE

        val topTitle: TextView = requireView().findViewById(ViewIds.topTitle)
        // QR results get the QR title, icon and accent tint, and every other type shares the
        // text-code look.
        if (scanResult.type == ResultType.QR_CODE) {
            topTitle.setText(R.string.qr_code)

            ivType.setImageResource(R.drawable.ic_qrcode_scan)
            ivType.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        } else {
            topTitle.setText(R.string.text_code)

            ivType.setImageResource(R.drawable.ic_barcode_scan)
            ivType.setColorFilter(ContextCompat.getColor(requireContext(), R.color.fruit_salad))
        }

        val activity = requireActivity() as MainActivity
        val resultsView: ScanResultsView = activity.findViewById(ViewIds.scanResultsView)
        // The view is looked up through the activity, and the delayed ad request runs on the main
        // thread two seconds after this screen opens.
        resultsView.postDelayed({
            activity.showInterstitialAd(false)
        }, 2000)
    }
}
