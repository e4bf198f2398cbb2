/*
 * Runs under Robolectric with native graphics, so drawing the decor view gives real pixels. The
 * articles server's port and keystore come from system properties, and the server is stopped in
 * finally even when launching or drawing throws. The activity gets the package manager's launch
 * intent, as a launcher would give it.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import articles.ArticlesServer
import com.allatix.scanner.features.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * The start (README): the host's part and no more. Starts the articles stand-in server, lets
 * Robolectric create ScannerApp and MainActivity from the manifest's launcher entry, runs the main
 * looper through the splash, saves a screenshot to target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ArticlesServer.start(
            System.getProperty("articles.port").toInt(), Paths.get("stubs/articles.json"),
            Paths.get(System.getProperty("articles.keystore")), "changeit"
        )
        try {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            // Fails here if the manifest has no launcher entry for this package.
            val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            // Advances the main looper's fake clock by seven seconds, running delayed tasks such
            // as the splash's without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
            val screen = activity.window.decorView
            // Sized to the decor view as laid out by setup(); a zero width or height would make
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // Creates the folder if it is missing so the output stream can open the file.
            File("target").mkdirs()
            // The quality argument has no effect for lossless PNG.
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start.png")
            printTexts(screen)
        } finally {
            server.stop()
        }
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        // Visits children depth first in child order, so texts print in view-tree order.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
