/*
 * Lays out title views from a NavigatorAdapter inside a horizontal scroller and pins the adapter's
 * indicator to the bottom. Setting adapter or isAdjustMode, or a change reported by the adapter,
 * rebuilds everything. onPageSelected tells each title whether it is selected. Once layout has
 * run, it also moves the indicator under the chosen title and scrolls that title towards the
 * centre.
 */
package com.solmeno.id3.ui.view.indicator

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import unnamed.NavigatorAdapter
import unnamed.PagerIndicator
import unnamed.PagerTitleView

/**
 * A row of titles from its adapter, with the adapter's indicator under the selected one. In adjust
 * mode the titles share the width equally; otherwise the row scrolls.
 */
class CommonNavigator(context: Context) : FrameLayout(context) {
    private val scroll = HorizontalScrollView(context)
    private val titles = LinearLayout(context)
    private var indicator: PagerIndicator? = null
    private var selected = 0

    var isAdjustMode = false
        set(value) {
            field = value
            rebuild()
        }

    var adapter: NavigatorAdapter? = null
        set(value) {
            field = value
            // A change reported by the newly set adapter rebuilds the whole row.
            value?.setOnChangedListener { rebuild() }
            rebuild()
        }

    init {
        scroll.isHorizontalScrollBarEnabled = false
        scroll.isFillViewport = true
        scroll.addView(titles, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun rebuild() {
        // The old titles and indicator are removed first so a rebuild never stacks views, and with
        // no adapter the row stays empty.
        titles.removeAllViews()
        (indicator as? View)?.let { removeView(it) }
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val view = adapter.getTitleView(context, i) as View
            // A zero width with weight 1 splits the row equally in adjust mode, while the other
            // mode lets each title keep its own width and the row scroll.
            val params = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            titles.addView(view, params)
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        // The previous selection is kept while it is still valid, so selected 5 with 3 titles
        // becomes 2. An empty adapter gives -1, which is raised to 0.
        onPageSelected(selected.coerceAtMost(adapter.getCount() - 1).coerceAtLeast(0))
    }

    fun onPageSelected(position: Int) {
        selected = position
        val count = titles.childCount
        for (i in 0 until count) {
            val title = titles.getChildAt(i) as? PagerTitleView ?: continue
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        // This is posted because title edges are known only after layout, and they are passed
        // relative to the current scroll so the indicator lines up with what is visible.
        titles.post {
            val view = titles.getChildAt(position) ?: return@post
            indicator?.onPageSelected(view.left - scroll.scrollX, view.right - scroll.scrollX)
            // This centres the title in the view. For example, width 400 and a title at left 500
            // that is 100 wide scroll to 500 - 150 = 350.
            scroll.smoothScrollTo(view.left - (width - view.width) / 2, 0)
        }
    }
}
