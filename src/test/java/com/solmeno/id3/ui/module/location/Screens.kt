package com.solmeno.id3.ui.module.location

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.location.Address
import android.location.Geocoder
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.home.NameActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import unnamed.AppHost
import unnamed.SdkFacade
import java.util.Locale
import java.util.UUID

/** What the homes' and rooms' tests share: an account signed in as the app does, rows, dialogs. */
object Screens {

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

    /** The message of the dialog on screen, or null. */
    fun dialogMessage(): String? {
        val dialog = ShadowDialog.getLatestDialog() ?: return null
        return if (dialog.isShowing) dialog.findViewById<TextView>(R.id.tvMessage)?.text?.toString() else null
    }

    /** Taps the dialog's main button. */
    fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnPositive).performClick()
    }
}

/** The platform's geocoder as a device has it: every point lies in Lakeside, on Pier road. */
@Implements(Geocoder::class)
class ShadowPlaces {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.US).also {
            it.latitude = latitude
            it.longitude = longitude
            it.locality = "Lakeside"
            it.thoroughfare = "Pier road"
        })
}
