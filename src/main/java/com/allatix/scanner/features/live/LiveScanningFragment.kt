/*
 * Runs a camera scanning screen that swaps its frame processor between barcode and number
 * detection, shows decoded results in a panel, and turns a submitted code into a phone call to
 * "*100*<code>#". onViewCreated creates the CameraSource and wires the toggle group, buttons, back
 * handling, view-model observers, ads and a premium subscription. onResume checks the camera
 * permission, attaches the processor that matches the stored scan type and sets DETECTING, while
 * onPause resets the state and stops the preview's source. showResult and showScanner switch the
 * layout between results and scanning, and each hands the activity's scan button a different click
 * listener. The scanning flag, scanState, detector and disposables are shared across these paths;
 * disposables are cleared when the view is destroyed.
 */
package com.allatix.scanner.features.live

import android.Manifest
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.hardware.Camera.Parameters
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment

import app.scanner.detection.BarcodeProcessor
import app.scanner.detection.NumberProcessor
import app.scanner.core.detection.camera.CameraSource
import app.scanner.core.detection.camera.Processor
import app.dao.FeatureStore
import app.scanner.live.callbacks.ActivityUpdater
import app.scanner.live.callbacks.ButtonTypeCheckListener
import app.scanner.live.callbacks.ErrorLogDispatcher
import app.scanner.live.callbacks.FragmentClickListener
import app.scanner.live.callbacks.InsertResultLogger
import app.scanner.live.callbacks.NumberResultObserver
import app.scanner.live.callbacks.PromptTextUpdater
import app.scanner.live.callbacks.QrResultObserver
import app.scanner.live.callbacks.ResultImageObserver
import app.scanner.live.callbacks.ResultInsertCallable
import app.scanner.live.callbacks.ResultsVisibilityAction
import app.scanner.live.callbacks.ScanResumer
import app.scanner.live.callbacks.ScanStateObserver
import app.scanner.live.callbacks.ScanViewModel
import app.scanner.live.callbacks.ScanViewModel.ScanState
import app.scanner.live.callbacks.ScanViewModel.CodeType
import app.ui.main.PremiumGuideDialog

import com.allatix.scanner.R
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.detection.camera.CameraSourcePreview
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.allatix.scanner.features.main.MainActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics

import helpers.longToast

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

/**
 * Handles the main scanning UI flow, including camera setup, processor selection,
 * and code handoff to the USSD launcher.
 */
class LiveScanningFragment :
    Fragment(R.layout.fragment_live_scanning), View.OnClickListener,
    ScanResultsView.Listener {

    val scanViewModel: ScanViewModel by viewModel()
    /**
     * Held as Lazy rather than delegated, so callers read .value and Koin resolves the instance on
     * first access.
     */
    val vibrator: Lazy<Vibrator> = inject()
    val database: Lazy<AppDatabase> = inject()
    private val premiumHandler: FeatureStore by inject()
    /**
     * Emptied with clear in onDestroyView rather than disposed, so the same composite accepts new
     * subscriptions when the view is recreated.
     */
    private val disposables = CompositeDisposable()
    /**
     * First access calls requireContext, so it must happen while the fragment is attached.
     */
    val analytics: Lazy<FirebaseAnalytics> = lazy {
        FirebaseAnalytics.getInstance(requireContext())
    }

    /**
     * Created on first access through requireView, so that access must happen while a view exists;
     * the instance is then cached by lazy.
     */
    private val barcodeProcessor: BarcodeProcessor by lazy {
        BarcodeProcessor(requireView().findViewById(R.id.graphicOverlay), scanViewModel)
    }
    /**
     * Shares the same overlay id and view model as the barcode processor, so either can be
     * attached to the detector.
     */
    private val numberProcessor: NumberProcessor by lazy {
        NumberProcessor(requireView().findViewById(R.id.graphicOverlay), scanViewModel)
    }

    /**
     * Re-resolved on every read, so it throws outside the span between view creation and view
     * destruction.
     */
    private val liveScanningView: View
        get() = requireView()
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Kotlin's getOrPut treats a null value as missing, so an id not found in the view is looked
     * up again on the next call; the cache is cleared in onDestroyView so views from an old
     * hierarchy are not returned.
     */
    fun findCachedView(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }).getOrPut(id, { view?.findViewById(id) })
    }
    /** Entry animation of the prompt chip. */
    lateinit var chipAnimator: AnimatorSet
    /** Identifies which toggle button reflects the active [CodeType]. */
    var selectedTypeId = 0
    /**
     * Reset to NOT_STARTED in onPause and whenever the camera permission check succeeds.
     */
    var scanState: ScanState? = null

    /** Shows the prompt chip and posts [PromptTextUpdater] on it after a short delay. */
    fun showPromptChip() {
        view?.findViewById<Chip>(R.id.promptChip)?.visibility = View.VISIBLE
        // The update runs on the chip's handler 500 ms later; if the view is gone, both calls do
        // nothing.
        view?.findViewById<Chip>(R.id.promptChip)?.postDelayed(PromptTextUpdater(this), 500)
    }

    /**
     * Starts a short animation and swaps the active processor when the user toggles the
     * scanning mode.
     */
    fun onScanTypeChanged(scanType: CodeType) {
        // Persists the type name, which onViewCreated and cameraPermission compare with
        // CodeType.BARCODE.name to pick the processor again.
        scanViewModel.store.scanType.set(scanType.name)
        with(liveScanningView) {
            // Hidden here and faded back in below, so the old processor's graphics are not shown
            // during the swap.
            findViewById<GraphicOverlay>(R.id.graphicOverlay).alpha = 0f
        }
        scanViewModel.apply {
            // Cleared while the processor changes; stopDetection only acts when this flag is true.
            scanning = false
        }
        // Any type other than BARCODE selects the number processor.
        val processor: Processor = when (scanType) {
            CodeType.BARCODE -> barcodeProcessor
            else -> numberProcessor
        }
        with(liveScanningView) {
            findViewById<Chip?>(R.id.promptChip)?.apply {
                setText(R.string.changing)
            }
        }
        // Does nothing while detector is null, that is before onViewCreated or after onDestroy.
        detector?.setFrameProcessor(processor)
        with(liveScanningView) {
            // The fade starts after 800 ms and lasts 300 ms, so ScanResumer runs about 1.1 s after
            // the toggle.
            findViewById<GraphicOverlay>(R.id.graphicOverlay).animate()
                .alpha(1f).setDuration(300)
                .withEndAction(ScanResumer(this@LiveScanningFragment))
                .setStartDelay(800).start()
        }
    }

    /** Camera source that the active processor is attached to. */
    var detector: CameraSource? = null

    /**
     * Reads the button's selected state, which onClick flips before calling, and asks the detector
     * for torch or off; returns the detector's result, or null when the button or detector is
     * missing.
     */
    fun toggleFlash(): Boolean? {
        var flash: Boolean? = null
        val flashButton = view?.findViewById<MaterialButton>(R.id.btnFlash)

        if (flashButton != null) {
            if (flashButton.isSelected) {
                flashButton.setIconResource(R.drawable.ic_flash_on_vd_white_24)
                flash =
                    detector?.setFlashMode(Parameters.FLASH_MODE_TORCH)
            } else {
                flashButton.setIconResource(R.drawable.ic_flash_off_vd_white_24)
                flash =
                    detector?.setFlashMode(Parameters.FLASH_MODE_OFF)
            }
        }
        return flash
    }

    /** Stops detection, unselects the flash button and stops the preview's camera source. */
    fun stopDetection() {
        // Only acts while scanning is true, so a second call after the flag is cleared leaves the
        // camera untouched.
        if (scanViewModel.scanning) {
            this.scanViewModel.scanning = false
            val flashButton = view?.findViewById<Button>(R.id.btnFlash)
            // Unselected so the next tap on the flash button, which flips the state, turns the
            // torch on again.
            flashButton?.isSelected = false
            with(liveScanningView) {
                val preview = findViewById<CameraSourcePreview>(R.id.cameraPreview)
                val source = preview.cameraSource
                // Stops the source and clears the preview's reference and start request, so the
                // preview holds no stopped source.
                if (source != null) {
                    source.stop()
                    preview.cameraSource = null
                    preview.startRequested = false
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The state is reset before detection stops, so observers see NOT_STARTED while the camera
        // is paused.
        scanState = ScanState.NOT_STARTED
        stopDetection()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released with the fragment rather than the view; onViewCreated replaces the reference
        // with a new source for each view.
        detector?.release()
        detector = null
    }

    override fun onDestroyView() {
        // Gives the scan button back to the activity, undoing the FragmentClickListener set by
        // showResult; the cast requires the activity to implement View.OnClickListener.
        requireActivity().findViewById<ImageView>(R.id.btnScan)
            .setOnClickListener(requireActivity() as View.OnClickListener)
        super.onDestroyView()
        viewCache?.clear()
        Timber.d("onDestroyView")
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // The permission is checked on every resume, so granting it from settings takes effect on
        // return.
        cameraPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // EasyPermissions calls the method annotated with the matching request code once all
        // requested permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * When 1001 is granted, EasyPermissions calls this method again and it takes the
     * hasPermissions branch.
     */
    @AfterPermissionGranted(1001)
    private fun cameraPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            // Detection restarts from a clean state: the flag is cleared, the stored type picks
            // the processor, then DETECTING is published.
            scanViewModel.scanning = false
            scanState = ScanState.NOT_STARTED
            val processor: Processor =
                if (scanViewModel.store.scanType.get() == CodeType.BARCODE.name) barcodeProcessor
                else numberProcessor
            detector?.setFrameProcessor(processor)
            scanViewModel.setState(ScanState.DETECTING)
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.msg_rationale_camera),
                1001,
                *perms
            )
        }
    }

    /** Calls the USSD code "*100*<code>#", falling back to the dialer if no call app handles it. */
    @AfterPermissionGranted(2002)
    private fun sendUSSD() {
        // An empty code makes no call and asks for no permission.
        if (scanViewModel.contactNumberOrCode.isEmpty()) {
            return
        }
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(requireContext(), *perms)) {
            val intent = Intent(Intent.ACTION_CALL)
            // Limits the call intent to one package, chosen by platform level, so no chooser is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setPackage("com.android.server.telecom")
            } else {
                intent.setPackage("com.android.phone")
            }
            // For a code "1234" the number is "*100*1234#"; fromParts encodes the part, so the '#'
            // is not read as a fragment separator.
            intent.data =
                Uri.fromParts("tel", "*100*" + scanViewModel.contactNumberOrCode + '#', "")
            // When no activity handles the limited intent, the same number is opened in the
            // dialer, which needs no CALL_PHONE permission, and a toast explains why.
            if (intent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(intent)
            } else {
                val uri = Uri.fromParts("tel", "*100*" + scanViewModel.contactNumberOrCode + "#", null)
                val dialIntent = Intent(Intent.ACTION_DIAL)
                dialIntent.data = uri
                startActivity(dialIntent)
                longToast(getString(R.string.action_not_available))
            }
        } else {
            // When 2002 is granted, sendUSSD runs again and reads the code still held in the view
            // model.
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.msg_rationale_phone),
                2002,
                *perms
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new source is built for each view and bound to that view's overlay.
        detector = CameraSource(requireView().findViewById(R.id.graphicOverlay))
        chipAnimator =
            AnimatorInflater.loadAnimator(requireContext(), R.animator.chip_enter) as AnimatorSet
        chipAnimator.setTarget(view.findViewById<Chip>(R.id.promptChip))
        val scanButton = requireActivity().findViewById<ImageView>(R.id.btnScan)
        // The stored type decides which toggle button starts checked.
        selectedTypeId =
            if (scanViewModel.store.scanType.get() == CodeType.BARCODE.name) R.id.btnQrCode else R.id
                .btnNumberCode
        with(liveScanningView) {
            // Checked before the listener below is added, so this initial check does not reach
            // ButtonTypeCheckListener.
            findViewById<MaterialButtonToggleGroup>(R.id.btnTypeGroup).check(selectedTypeId)
        }
        with(liveScanningView) {
            findViewById<MaterialButtonToggleGroup>(R.id.btnTypeGroup).addOnButtonCheckedListener(
                ButtonTypeCheckListener(this@LiveScanningFragment, scanButton)
            )
        }
        with(liveScanningView) {
            // Flash and left taps both go to onClick, which branches on the view id.
            findViewById<MaterialButton>(R.id.btnFlash).setOnClickListener(this@LiveScanningFragment)
        }
        with(liveScanningView) {
            findViewById<MaterialButton>(R.id.btnLeft).setOnClickListener(this@LiveScanningFragment)
        }
        with(liveScanningView) {
            // The screen starts in scanning layout, with the title and left button hidden until a
            // result is shown or premium status changes.
            findViewById<TextView>(R.id.topTitle).visibility = View.GONE
        }
        with(liveScanningView) {
            findViewById<MaterialButton>(R.id.btnLeft).visibility = View.GONE
        }
        with(liveScanningView) {
            findViewById<ScanResultsView>(R.id.scanResultsView).setListener(this@LiveScanningFragment)
        }

        // Bound to the view as lifecycle owner, so the callback is removed when the view is
        // destroyed and a recreated view adds the only one.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            true,
            ResultsVisibilityAction(this@LiveScanningFragment)
        )
        // All four observers use the view lifecycle, so they stop when the view is destroyed and
        // are added again for a new view.
        scanViewModel.state.observe(viewLifecycleOwner, ScanStateObserver(this@LiveScanningFragment))
        scanViewModel.barcodeResult.observe(viewLifecycleOwner, QrResultObserver(this@LiveScanningFragment))
        scanViewModel.numberBlocks.observe(viewLifecycleOwner, NumberResultObserver(this@LiveScanningFragment))
        scanViewModel.resultField.observe(viewLifecycleOwner, ResultImageObserver(this@LiveScanningFragment))
        // Set the media stream volume to half of its maximum.
        val am = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // With a maximum of 15, 15.0 × 0.5 = 7.5 truncates to 7; flag 0 shows no volume UI.
        val volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (volume * .50).toInt(), 0)
        // Premium status is read once here; premium hides the ad in both the scanner layout and
        // the results panel, otherwise an ad is requested and shown.
        if (premiumHandler.isPurchasedPremium.get()) {
            with(liveScanningView) {
                findViewById<View>(R.id.adView).visibility = View.GONE
            }
            scanResultsView.findViewById<View>(R.id.adView).visibility = View.GONE
        } else {
            liveScanningView.findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
            with(liveScanningView) {
                findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
            }
        }
        val btnLeft = liveScanningView.findViewById<MaterialButton>(R.id.btnLeft)
        btnLeft.setIconResource(R.drawable.ic_premium)
        // Replaces the fragment listener set above, so a tap on this button opens the premium
        // guide dialog.
        btnLeft.setOnClickListener {
            PremiumGuideDialog.show(requireActivity().supportFragmentManager)
        }
        // Keeps the left button visible only for non-premium users as the stored value changes,
        // updating views on the main thread until the view is destroyed.
        disposables.add(
            premiumHandler.isPurchasedPremium.asObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe { isPremium: Boolean ->
                    liveScanningView.findViewById<MaterialButton>(R.id.btnLeft).visibility =
                        if (isPremium) View.GONE else View.VISIBLE
                })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnFlash) {
            val flashButton = liveScanningView.findViewById<MaterialButton?>(R.id.btnFlash)
            if (flashButton != null) {
                // The flip must come before toggleFlash, which reads the new state to choose torch
                // or off.
                flashButton.isSelected = !flashButton.isSelected
                toggleFlash()
            }
        } else if (v.id == R.id.btnLeft) {
            // The left button returns to the scanner only while the results panel is visible.
            if (scanResultsView.visibility == View.VISIBLE)
                showScanner()
        }
    }

    override fun onCodeSubmitted(code: String) {
        // Stored before sendUSSD so both the first call and a call repeated after the permission
        // grant read the same code.
        scanViewModel.contactNumberOrCode = code
        sendUSSD()
    }

    override fun onResultsDismissed() {
        // Resets the mode to number scanning; ButtonTypeCheckListener sees the change if another
        // button was checked.
        liveScanningView.findViewById<MaterialButtonToggleGroup>(R.id.btnTypeGroup)
            .check(R.id.btnNumberCode)
        showScanner()
    }

    /**
     * Looked up on each access, so it needs a live view.
     */
    private val scanResultsView: ScanResultsView
        get() =
            requireView().findViewById(R.id.scanResultsView)

    fun showScanner() {
        // Does nothing when the fragment is detached, since the view and activity calls below
        // would throw.
        if (this.isAdded) {
            liveScanningView.findViewById<ScrollView>(R.id.resultContainer).visibility =
                View.GONE
            liveScanningView.findViewById<TextView>(R.id.topTitle).visibility =
                View.GONE
            liveScanningView.findViewById<MaterialButtonToggleGroup>(R.id.btnTypeGroup)
                .visibility = View.VISIBLE
            liveScanningView.findViewById<MaterialButton>(R.id.btnFlash).visibility =
                View.VISIBLE
            liveScanningView.findViewById<MaterialButton>(R.id.btnLeft)
                .setIconResource(R.drawable.ic_add_a_photo_black_24dp)
            requireActivity().findViewById<ImageView>(R.id.btnScan)
                .setOnClickListener(requireActivity() as View.OnClickListener)
            // Publishing DETECTING after the layout is restored lets the state observer resume
            // scanning.
            scanViewModel.setState(ScanState.DETECTING)
        }
    }

    /** Shows [result] in the results panel and hides the scanning controls. */
    fun showResult(result: ResultField) {
        // Fills the panel first, then swaps visibility so the results replace the scanner
        // controls.
        liveScanningView.findViewById<ScanResultsView>(R.id.scanResultsView).setData(result)
        liveScanningView.findViewById<ScrollView>(R.id.resultContainer).visibility =
            View.VISIBLE
        liveScanningView.findViewById<TextView>(R.id.topTitle).visibility = View.VISIBLE
        liveScanningView.findViewById<MaterialButtonToggleGroup>(R.id.btnTypeGroup).visibility =
            View.GONE
        liveScanningView.findViewById<MaterialButton>(R.id.btnFlash).visibility = View.GONE
        liveScanningView.findViewById<MaterialButton>(R.id.btnLeft)
            .setIconResource(R.drawable.ic_arrow_back_black_24dp)

        // Until showScanner or onDestroyView restores the activity listener, the scan button is
        // handled by FragmentClickListener.
        requireActivity().findViewById<ImageView>(R.id.btnScan)
            .setOnClickListener(FragmentClickListener(this))
        (requireActivity() as MainActivity).let {
            it.findViewById<ScanResultsView>(R.id.scanResultsView).postDelayed(
                ActivityUpdater(
                    it
                ), 2000
            )
        }
    }

    /**
     * The insert runs on the io scheduler and its outcome arrives on the main thread, going to
     * InsertResultLogger on success or ErrorLogDispatcher on error; clearing disposables in
     * onDestroyView drops that delivery.
     */
    fun saveResult(result: ResultField) {
        disposables.add(
            Single.fromCallable(ResultInsertCallable(this, result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    InsertResultLogger,
                    ErrorLogDispatcher
                )
        )
    }
}
