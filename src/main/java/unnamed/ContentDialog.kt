package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * A dialog that holds one view, over a mask whose alpha dims the screen: in the middle of the
 * screen or at its bottom, as wide as its view or as the screen, sliding in if animated.
 */
class ContentDialog private constructor(context: Context) : Dialog(context) {
    private var maskColor = Color.parseColor("#80000000")
    private var fullWidth = false
    private var animated = false
    private var bottom = false

    fun maskColor(color: Int) = apply { maskColor = color }

    fun cancelable(cancelable: Boolean) = apply { setCancelable(cancelable) }

    fun fullWidth(fullWidth: Boolean) = apply { this.fullWidth = fullWidth }

    fun animated(animated: Boolean) = apply { this.animated = animated }

    fun bottom(bottom: Boolean) = apply { this.bottom = bottom }

    fun content(view: View) = apply { setContentView(view) }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(Color.alpha(maskColor) / 255f)
            setGravity(if (bottom) Gravity.BOTTOM else Gravity.CENTER)
            setLayout(if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            if (animated) setWindowAnimations(android.R.style.Animation_InputMethod)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = ContentDialog(context)
    }
}
