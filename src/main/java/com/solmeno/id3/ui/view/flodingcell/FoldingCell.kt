package com.solmeno.id3.ui.view.flodingcell

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A row that is folded (its last child, the title, shows) or unfolded (its first child, the
 * content, shows). With animation the content is revealed or hidden by a vertical scale; the
 * folding listener hears the new state (true: unfolded) when a change is done.
 */
class FoldingCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var unfolded = false
    private var listener: ((Boolean) -> Unit)? = null

    fun isUnfolded(): Boolean = unfolded

    fun setFoldingListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun unfold(skipAnimation: Boolean) = change(true, skipAnimation)

    fun fold(skipAnimation: Boolean) = change(false, skipAnimation)

    fun toggle(skipAnimation: Boolean) = change(!unfolded, skipAnimation)

    private fun change(unfold: Boolean, skipAnimation: Boolean) {
        if (childCount < 2) return
        val content = getChildAt(0)
        val title = getChildAt(childCount - 1)
        unfolded = unfold
        content.animate().cancel()
        if (skipAnimation) {
            show(content, title, unfold)
            listener?.invoke(unfold)
            return
        }
        content.pivotY = 0f
        content.visibility = View.VISIBLE
        title.visibility = if (unfold) View.GONE else View.VISIBLE
        content.scaleY = if (unfold) 0f else 1f
        content.animate().scaleY(if (unfold) 1f else 0f).setDuration(300).withEndAction {
            show(content, title, unfold)
            listener?.invoke(unfold)
        }.start()
    }

    private fun show(content: View, title: View, unfold: Boolean) {
        content.scaleY = 1f
        content.visibility = if (unfold) View.VISIBLE else View.GONE
        title.visibility = if (unfold) View.GONE else View.VISIBLE
    }
}
