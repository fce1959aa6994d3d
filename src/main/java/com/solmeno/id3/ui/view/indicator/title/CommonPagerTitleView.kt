/*
 * Wraps one freely chosen child view as a pager title and relays the selection callbacks it gets
 * as a PagerTitleView to an optional listener. A call to setContentView leaves exactly that view
 * as the frame's child, centered horizontally and as tall as the frame, so a later call replaces
 * the earlier content.
 */
package com.solmeno.id3.ui.view.indicator.title

import android.view.Gravity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import unnamed.PagerTitleView

/** A title made of any view; its listener hears when it is selected or not. */
class CommonPagerTitleView(context: Context?) : FrameLayout(context!!), PagerTitleView {

    interface OnPagerTitleChangeListener {
        fun onSelected(index: Int, totalCount: Int)
        fun onDeselected(index: Int, totalCount: Int)
        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    }

    /**
     * Null until setOnPagerTitleChangeListener is called; the forwards below use null-checked
     * calls, so a title without a listener ignores selection changes.
     */
    private var listener: OnPagerTitleChangeListener? = null

    fun setContentView(view: View) {
        removeAllViews()
        // WRAP_CONTENT width with CENTER gravity keeps narrow content in the middle of a wider
        // title slot.
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setOnPagerTitleChangeListener(listener: OnPagerTitleChangeListener?) {
        this.listener = listener
    }

    override fun onSelected(index: Int, totalCount: Int) {
        listener?.onSelected(index, totalCount)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        listener?.onDeselected(index, totalCount)
    }
}
