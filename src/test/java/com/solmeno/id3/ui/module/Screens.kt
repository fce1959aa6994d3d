package com.solmeno.id3.ui.module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHost
import unnamed.SdkFacade
import java.util.UUID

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

    /** A new account, signed in and synced as at the app's start; gives its e-mail. */
    fun signIn(): String {
        val sdk = SdkFacade.getInstance()
        val email = "user-${UUID.randomUUID()}@mail.example"
        AppHost.await(sdk.doRequestRegist(email, "password1"))
        AppHost.await(sdk.login(email, "password1", true))
        AppHost.await(sdk.doRequestSyncData())
        return email
    }

    /** Opens the main screen as after signing in, taps the drawer's item with that label, and gives the screen it starts. */
    fun fromDrawer(label: Int, screen: Class<out Activity>): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.settle(300)
        val text = main.getString(label)
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(main.binding!!.drawerMenu)!!.performClick()
        // What the main screen started before (its permission requests) is passed over.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        val intent = started.last { it.component?.className?.startsWith("com.solmeno") == true }
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /**
     * Types the name on the name screen the activity started and saves it. A name handed back as a
     * result reaches the activity, and the name screen ends; one saved by the caller's callback
     * ends the screen once saved, through end().
     */
    fun enterName(from: Activity, name: String): ActivityController<NameActivity> {
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(NameActivity::class.java.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(NameActivity::class.java, started.intent).setup()
        screen.get().getViewModel().name.set(name)
        shadowOf(screen.get()).clickMenuItem(2)
        if (screen.get().isFinishing) {
            shadowOf(from).receiveResult(started.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
            end(screen)
        }
        return screen
    }

    /** A screen that finished ends as on a device, letting go of what it set up. */
    fun <A : Activity> end(screen: ActivityController<A>) {
        AppHost.waitFor("the screen to finish") { screen.get().isFinishing }
        screen.pause().stop().destroy()
    }

    /** The bindings of the list's rows, laid out. */
    @Suppress("UNCHECKED_CAST")
    fun <B : ViewDataBinding> rows(list: RecyclerView): List<B> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it) as BaseBindingViewHolder).binding as B
        }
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
