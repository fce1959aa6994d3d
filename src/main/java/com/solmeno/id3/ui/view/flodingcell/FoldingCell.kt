package com.solmeno.id3.ui.view.flodingcell

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A card with two faces: its first child shows while it is folded, its second while it is
 * unfolded. Animated changes fade the new face in and then tell the folding listener whether the
 * cell is now unfolded; changes that skip the animation tell nobody.
 */
class FoldingCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isUnfolded = false
        private set
    private var foldingListener: ((Boolean) -> Unit)? = null

    fun setFoldingListener(listener: (Boolean) -> Unit) {
        foldingListener = listener
    }

    fun fold(skipAnimation: Boolean) = show(false, skipAnimation)

    fun unfold(skipAnimation: Boolean) = show(true, skipAnimation)

    fun toggle(skipAnimation: Boolean) = show(!isUnfolded, skipAnimation)

    private fun show(unfolded: Boolean, skipAnimation: Boolean) {
        isUnfolded = unfolded
        val shown = getChildAt(if (unfolded) 1 else 0) ?: return
        getChildAt(if (unfolded) 0 else 1)?.visibility = View.GONE
        shown.visibility = View.VISIBLE
        shown.animate().cancel()
        if (skipAnimation) {
            shown.alpha = 1f
        } else {
            shown.alpha = 0f
            shown.animate().alpha(1f).setDuration(300).withEndAction { foldingListener?.invoke(unfolded) }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(1)?.visibility = View.GONE
    }
}
