/*
 * Runs the live scanner end to end under Robolectric. Permissions and a back camera are faked,
 * surfaceCreated is fired so the detector opens the camera, and synthetic frames go through the
 * camera's preview callback. Frames are drawn on a Bitmap and turned into greyscale NV21 so the
 * detectors can read a QR code or printed digits. Results are checked on screen, in the history
 * table and in the intents the top-up button starts.
 */
package com.allatix.scanner

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allatix.scanner.data.AppDatabase
import com.allatix.scanner.data.ResultField
import com.allatix.scanner.data.ResultType
import com.allatix.scanner.detection.camera.CameraSourcePreview
import com.allatix.scanner.detection.camera.GraphicOverlay
import com.allatix.scanner.features.history.HistoryDetailsFragment
import com.allatix.scanner.features.live.LiveScanningFragment
import com.allatix.scanner.features.main.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Date
import kotlin.concurrent.thread

/**
 * Native graphics make Bitmap and Canvas produce real pixels, which feed draws and then reads
 * back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest : AppTest() {

    private val database get() = GlobalContext.get().get<AppDatabase>()

    @Test
    fun qrFrameShowsItsValueAndAddsItToHistory() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every player reports a 100 ms duration with no preparation delay, and the create
        // listener collects each one.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val scanner = openScanner().second
        feed(scanner) { centre, size ->
            val bits = QRCodeWriter().encode("HELLO-QR", BarcodeFormat.QR_CODE, size, size)
            // Offsets put the middle of the code on the overlay centre: centre (240, 320) and size
            // 360 give left 60 and top 140.
            val left = (centre.x - size / 2).toInt()
            val top = (centre.y - size / 2).toInt()
            for (y in 0 until size) for (x in 0 until size) if (bits[x, y]) setPixel(left + x, top + y, Color.BLACK)
        }
        waitUntil { resultValue(scanner.requireView()) == "HELLO-QR" }
        assertEquals(View.VISIBLE, scanner.requireView().findViewById<View>(R.id.resultContainer).visibility)
        assertEquals(View.GONE, scanner.requireView().findViewById<View>(R.id.btnTopUp).visibility)
        // blockingFirst takes the history list's first emission on a worker thread; the test polls
        // until it holds just this value.
        waitUntil { offMain { database.resultFieldDao.getListItems().blockingFirst() }.map { it.value } == listOf("HELLO-QR") }
        // The beep that marks loading is released once it has played.
        assertEquals(setOf(ShadowMediaPlayer.State.END), players.map { it.state }.toSet())
    }

    @Test
    fun numberFrameShowsTheCodeAndTopUpDialsIt() {
        val (activity, scanner) = openScanner()
        scanner.requireView().findViewById<View>(R.id.btnNumberCode).performClick()
        // The frame is fed only once the model reports scanning again after the mode switch.
        waitUntil { scanner.scanViewModel.scanning }
        feed(scanner) { centre, _ ->
            val paint = Paint().apply { textSize = 48f; typeface = Typeface.MONOSPACE }
            // The baseline is 17 px below the centre line, so 48 px glyphs straddle the centre.
            Canvas(this).drawText("1234 5678 9012 34", 16f, centre.y + 17f, paint)
        }
        waitUntil(30_000) { resultValue(scanner.requireView()).isNotEmpty() }
        assertEquals("1234 5678 9012 34", resultValue(scanner.requireView()))
        scanner.requireView().findViewById<View>(R.id.btnTopUp).performClick()
        // Spaces are stripped and the digits wrapped as *100*…#, so "1234 5678 9012 34" becomes
        // *100*12345678901234#.
        assertDialled(activity, Intent.ACTION_DIAL, "*100*12345678901234#")
    }

    @Test
    fun historyListsNewestFirstAndDetailsTopUpCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        offMain {
            // Dated an hour back, so the QR row, inserted with ResultField's default timestamp, is
            // expected on top.
            database.resultFieldDao.insert(ResultField(type = ResultType.NUMBERS, value = "1111 2222 3333", timestamp = Date(System.currentTimeMillis() - 3_600_000)))
            database.resultFieldDao.insert(ResultField(type = ResultType.QR_CODE, value = "NEWER-QR"))
        }
        val callApp = ComponentName("com.android.server.telecom", "Call")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(callApp)
            addIntentFilterForActivity(callApp, IntentFilter(Intent.ACTION_CALL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        }
        val activity = startOnHome()
        activity.findViewById<View>(R.id.btnHistory).performClick()
        val list = { activity.findViewById<RecyclerView>(R.id.rvBarcode) }
        waitUntil { list()?.childCount == 2 }
        assertEquals(listOf("NEWER-QR", "1111 2222 3333"), (0..1).map { list().getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        list().getChildAt(1).performClick()
        waitUntil { current(activity) is HistoryDetailsFragment }
        val details = current(activity)!!.requireView()
        assertEquals("1111 2222 3333", resultValue(details))
        details.findViewById<View>(R.id.btnTopUp).performClick()
        assertDialled(activity, Intent.ACTION_CALL, "*100*111122223333#")
    }

    private fun openScanner(): Pair<MainActivity, LiveScanningFragment> {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = startOnHome()
        activity.findViewById<View>(R.id.btnScan).performClick()
        waitUntil { current(activity) is LiveScanningFragment }
        val scanner = current(activity) as LiveScanningFragment
        val preview = scanner.requireView().findViewById<CameraSourcePreview>(R.id.cameraPreview)
        val holder = shadowOf(preview.getChildAt(0) as SurfaceView).fakeSurfaceHolder
        // Calls surfaceCreated by hand on a copy of the fake holder's registered callbacks; the
        // next wait expects the camera to open after this.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        waitUntil { scanner.detector?.camera != null }
        return activity to scanner
    }

    /** Feeds one NV21 preview frame, drawn white with [draw] given the frame point under the overlay centre. */
    private fun feed(scanner: LiveScanningFragment, draw: Bitmap.(PointF, Int) -> Unit) {
        val size = scanner.detector!!.previewSize!!
        val overlay = scanner.requireView().findViewById<GraphicOverlay>(R.id.graphicOverlay)
        // Scaling a 1x1 rect yields the frame-to-view factors. Half the overlay size divided by
        // them is the centre in frame pixels: width 960 with factor 2 gives x 240.
        val scale = overlay.scaleRect(Rect(0, 0, 1, 1))
        val centre = PointF(overlay.width / 2f / scale.right, overlay.height / 2f / scale.bottom)
        val w = size.width
        val h = size.height
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The drawing gets three quarters of the shorter side: a 480x640 frame gives 360.
        bitmap.draw(centre, minOf(w, h) * 3 / 4)
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        // The first w*h bytes are luma taken from the green channel, exact for neutral colours
        // such as the black and white drawn here. The chroma half is 128, meaning no colour.
        val nv21 = ByteArray(w * h * 3 / 2) { i -> if (i < w * h) Color.green(pixels[i]).toByte() else 128.toByte() }
        shadowOf(scanner.detector!!.camera!!).invokePreviewCallback(nv21)
    }

    private fun resultValue(view: View) = view.findViewById<TextView>(R.id.tvResultValue).text.toString()

    private fun current(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment

    private fun assertDialled(activity: MainActivity, action: String, code: String) {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(action, intent.action)
        assertEquals(code, intent.data!!.schemeSpecificPart)
    }

    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        // join() makes the worker's write to result visible here. If block throws, result stays
        // null and the !! below fails with a NullPointerException.
        thread { result = block() }.join()
        return result!!
    }
}
