/*
 * Lays out its own content in code: the spinner image over a white message line, on a transparent
 * window, so the dialog needs no layout resource. The timeout runnable runs on the main looper,
 * and it dismisses and notifies only if the dialog is still up. dismiss removes that runnable
 * first, so closing the dialog early means the listener is never called.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A spinner with an optional message. showWithTimeout closes it after the given milliseconds and
 * then calls the timeout listener.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val imageView = ImageView(context)
    private val messageView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private var timeoutListener: (() -> Unit)? = null
    private val timeout = Runnable {
        if (isShowing) {
            dismiss()
            timeoutListener?.invoke()
        }
    }

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val padding = ToastUtils.dp2px(context, 16f)
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(imageView)
        messageView.setTextColor(Color.WHITE)
        layout.addView(messageView)
        setContentView(layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setLoadingDrawable(drawable: Drawable?): LoadingDialog {
        imageView.setImageDrawable(drawable)
        return this
    }

    fun setMessageText(message: String?) {
        messageView.text = message
        // A null or empty message hides the text line, leaving the spinner alone in the column.
        messageView.visibility = if (message.isNullOrEmpty()) TextView.GONE else TextView.VISIBLE
    }

    fun setOnTimeoutListener(listener: () -> Unit) {
        timeoutListener = listener
    }

    override fun show() {
        super.show()
        // Pivots at 0.5 of the view's own size turn the image about its centre, one turn per 1000
        // ms at even speed, repeating until dismiss clears it.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 1000
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        imageView.startAnimation(rotate)
    }

    fun showWithTimeout(millis: Int) {
        show()
        // Removing the pending runnable first makes a repeat call restart the countdown:
        // showWithTimeout(5000) then showWithTimeout(2000) closes 2000 ms after the second call,
        // once.
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, millis.toLong())
    }

    override fun dismiss() {
        handler.removeCallbacks(timeout)
        imageView.clearAnimation()
        super.dismiss()
    }
}
