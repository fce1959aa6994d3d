package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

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

    @JvmStatic
    fun isValidEmail(text: String?): Boolean {
        return !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    @JvmStatic
    fun hasLeadingOrTrailingSpace(text: String): Boolean {
        return text.isNotEmpty() && (text.first().isWhitespace() || text.last().isWhitespace())
    }

    /** Opens the address in the browser; nothing happens without an address or a browser. */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
        }
    }
}
