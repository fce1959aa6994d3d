package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Patterns
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.EasyPermissions

/**
 * Small UI helpers: toasts, sizes, the keyboard, input checks and links.
 */
object ToastUtils {

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, resId: Int) {
        if (context == null) return
        showToast(context, context.getString(resId))
    }

    /** The toast that says an action went through. */
    @JvmStatic
    fun toastSuccess(context: Context?) {
        showToast(context, R.string.success)
    }

    /** Density-independent pixels to pixels, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))
    }

    /** Hides the soft keyboard that the view is typing into. */
    @JvmStatic
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A touch outside the edit text that has the focus, which then hides the keyboard. */
    @JvmStatic
    fun shouldHideKeyboard(focused: View?, event: MotionEvent): Boolean {
        if (focused !is EditText) return false
        val location = IntArray(2)
        focused.getLocationInWindow(location)
        return event.x < location[0] || event.x > location[0] + focused.width ||
            event.y < location[1] || event.y > location[1] + focused.height
    }

    /** An activity that is gone or going, on which nothing may be shown or started. */
    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    /**
     * Whether the Wi-Fi wizards show the tip on joining a device's hotspot: from Android 10 the
     * phone may leave a Wi-Fi that has no internet, as a device's hotspot has none.
     */
    @JvmStatic
    fun isTipEnabled(): Boolean? = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Opens the system's Wi-Fi settings, where the user joins a device's hotspot. */
    @JvmStatic
    fun openWifiSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    @JvmStatic
    fun isValidEmail(text: String?): Boolean {
        return !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    @JvmStatic
    fun hasLeadingOrTrailingSpace(text: String): Boolean {
        return text.isNotEmpty() && (text.first().isWhitespace() || text.last().isWhitespace())
    }

    /**
     * Asks for the location permissions the activity lacks: true if it asked (the answer comes to
     * the activity's onRequestPermissionsResult), false if it holds them already.
     */
    @JvmStatic
    fun requestLocationPermission(activity: Activity): Boolean {
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        if (EasyPermissions.hasPermissions(activity, *permissions)) return false
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_location_des), 100, *permissions)
        return true
    }

    /** Opens the address in the browser; nothing happens without an address or a browser. */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
        }
    }
}
