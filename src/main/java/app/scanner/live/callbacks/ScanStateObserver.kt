/*
 * Drives the live scanning screen from scan state changes, keeping the last handled state on the
 * fragment so null and repeated states are skipped. Detecting starts the camera preview with the
 * fragment's detector, loading stops detection and gives sound and vibration feedback, and
 * detected or any other state hides the prompt chip. Each change ends by animating the chip if it
 * has just become visible.
 */
package app.scanner.live.callbacks

import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.view.View
import androidx.lifecycle.Observer
import app.config.ViewIds
import app.scanner.live.callbacks.ScanViewModel.ScanState
import app.util.showToast
import com.allatix.scanner.R
import com.allatix.scanner.detection.camera.CameraSourcePreview
import com.allatix.scanner.features.live.LiveScanningFragment
import com.google.android.material.chip.Chip
import timber.log.Timber

class ScanStateObserver(private val fragment: LiveScanningFragment) : Observer<ScanState?> {

    override fun onChanged(state: ScanState?) {
        if (state != null && fragment.scanState != state) {
            fragment.scanState = state
            val wasChipGone = fragment.findCachedView(ViewIds.promptChip)?.visibility == View.GONE
            when (state) {
                ScanState.DETECTING -> {
                    fragment.showPromptChip()
                    fragment.detector?.let { detector ->
                        if (!fragment.scanViewModel.scanning) {
                            try {
                                // Set before starting the camera so a later DETECTING pass does
                                // not start it again while this preview runs.
                                fragment.scanViewModel.scanning = true
                                val preview = fragment.findCachedView(ViewIds.cameraPreview) as CameraSourcePreview
                                preview.apply {
                                    startRequested = true
                                    cameraSource = detector
                                    startCamera()
                                }
                                fragment.toggleFlash()
                            } catch (e: Exception) {
                                // On failure the detector is released and cleared, so later
                                // DETECTING states skip the camera block until a detector is set
                                // again.
                                Timber.e(e, "Failed to start camera preview!")
                                detector.release()
                                fragment.detector = null
                                fragment.showToast(fragment.getString(R.string.camera_error_message))
                            }
                        }
                    }
                }
                ScanState.LOADING -> {
                    fragment.stopDetection()
                    (fragment.findCachedView(ViewIds.promptChip) as Chip?)?.setText(R.string.prompt_searching)
                    with(fragment) {
                        try {
                            // Sound and vibration depend on stored settings; any exception here is
                            // dropped so feedback problems do not stop the state change.
                            if (scanViewModel.store.isSound.value!!.get()) {
                                MediaPlayer.create(requireContext(), R.raw.beep)
                                        .apply { setOnCompletionListener { it.release() } }.start()
                            }
                            if (scanViewModel.store.isVibrate.value!!.get()) {
                                // API 26 and later take a VibrationEffect; older versions use the
                                // plain 200 ms duration call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.value!!.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
                                } else {
                                    vibrator.value!!.vibrate(200L)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
                ScanState.DETECTED -> {
                    fragment.stopDetection()
                    fragment.findCachedView(ViewIds.promptChip)?.visibility = View.GONE
                }
                else -> {
                    fragment.findCachedView(ViewIds.promptChip)?.visibility = View.GONE
                }
            }
            // True only for a GONE-to-VISIBLE change within this call, such as a chip hidden
            // before and shown by this state's handling; a chip that was already visible is not
            // animated again.
            val chipAppeared = wasChipGone && fragment.findCachedView(ViewIds.promptChip)?.visibility == View.VISIBLE
            fragment.chipAnimator.let { if (chipAppeared && !it.isRunning) it.start() }
        }
    }

}
