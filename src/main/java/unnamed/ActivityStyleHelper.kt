/*
 * Gives an activity a white status bar and switches the status bar icons to their dark style so
 * they stay visible against it.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/** The screens' status bar: white, with dark icons. */
object ActivityStyleHelper {

    @JvmStatic
    fun applyStyle(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.WHITE
        // ORs the light-status-bar flag into the current flags instead of overwriting them, so any
        // other system UI flags already set stay on.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
