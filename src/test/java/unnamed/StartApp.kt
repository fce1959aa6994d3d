/*
 * Starts whatever activity the manifest marks as launcher under Robolectric, runs the splash on
 * fake time until it starts another activity, then builds that activity visible, prints its
 * visible texts depth first and draws its window into a PNG. A failure while drawing or saving the
 * picture is printed instead of failing the run.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): starts the app from its manifest's launcher activity with the cloud
 * stand-in, lets the splash run, then prints the texts of the screen that follows and saves its
 * picture to target/start-screen.png. Run alone: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppHost.startCloud()
        AppHost.hostMqttService(app)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        launcher.setClassName(info.packageName, info.name)
        val splash = Robolectric.buildActivity(activityClass(info.name), launcher).setup().get()
        println("Started ${info.name}")
        // idleFor runs the splash's delayed main-looper work for 3 seconds of fake time; waitFor
        // then keeps checking in case the next screen starts later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        AppHost.waitFor("the screen after the splash") { shadowOf(splash).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, where peekNextStartedActivity above
        // left it in place.
        val next = shadowOf(splash).nextStartedActivity
        // visible() attaches the window, so the decor view is laid out and has a size to draw.
        val screen = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().visible().get()
        println("Then ${screen.javaClass.name}, showing:")
        printTexts(screen.window.decorView)
        val root = screen.window.decorView
        try {
            // A view that was never laid out has width or height 0, which createBitmap rejects, so
            // each side is at least 1 pixel.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png").absoluteFile
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        } catch (e: Throwable) {
            println("No screenshot on this machine: $e")
        }
        AppHost.endProcess()
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // Text if there is any, else the hint in brackets: an empty field with hint Email
            // prints "[Email]", and a view with neither prints nothing.
            val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty().let { if (it.isEmpty()) "" else "[$it]" } }
            if (text.isNotEmpty()) println("  $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
