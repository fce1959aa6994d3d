package com.solmeno.id3.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHost

/** What the screens' tests do as the user does: taps, answers to dialogs and menus, and the screen started next. */
object Screens {

    fun string(id: Int, vararg args: Any): String = RuntimeEnvironment.getApplication().getString(id, *args)

    /** The message of the dialog shown last. */
    fun message(): String? =
        (ShadowDialog.getLatestDialog() as? CustomDialog)?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    /** Taps a button of the dialog shown last. */
    fun confirm(button: Int = R.id.btnPositive) = click(ShadowDialog.getLatestDialog().findViewById(button))

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the line of the bottom menu shown. */
    fun menuItem(activity: FragmentActivity, text: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.supportFragmentManager.findFragmentByTag("BottomMenuDialog") as BottomMenuDialog
        click(menu.dialog!!.window!!.decorView.touchables.filterIsInstance<TextView>().first { it.text == string(text) })
    }

    fun started(activity: Activity): Intent {
        AppHost.waitFor("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Calls the cloud stand-in's own side (it lives outside the app's sandbox). */
    fun cloud(method: String, vararg args: String): Any? {
        val cloud = AppHost.startCloud()
        return cloud.javaClass.getMethod(method, *args.map { String::class.java }.toTypedArray()).invoke(cloud, *args)
    }

    /** The files uploaded to the cloud stand-in, by name. */
    @Suppress("UNCHECKED_CAST")
    fun cloudFiles(): Map<String, ByteArray> {
        val cloud = AppHost.startCloud()
        return cloud.javaClass.getDeclaredField("files").apply { isAccessible = true }.get(cloud) as Map<String, ByteArray>
    }
}
