package com.solmeno.id3.ui.view.indicator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import unnamed.NavigatorAdapter
import unnamed.PagerIndicator
import unnamed.PagerTitleView

/**
 * A row of tabs from its adapter with a mark under the selected one. In adjust mode the tabs share
 * the width; otherwise they keep their own and the row scrolls.
 */
class CommonNavigator(context: Context) : HorizontalScrollView(context) {
    private val content = FrameLayout(context)
    private val titles = LinearLayout(context)
    private var indicator: PagerIndicator? = null
    private var selected = 0
    private val rebuild: () -> Unit = { build() }

    var isAdjustMode = false
        set(value) {
            field = value
            build()
        }

    var adapter: NavigatorAdapter? = null
        set(value) {
            field?.unregisterObserver(rebuild)
            field = value
            value?.registerObserver(rebuild)
            build()
        }

    init {
        isHorizontalScrollBarEnabled = false
        content.addView(titles, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    private fun build() {
        isFillViewport = isAdjustMode
        titles.removeAllViews()
        (indicator as? View)?.let { content.removeView(it) }
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i) as View
            val params = if (isAdjustMode) LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            titles.addView(title, params)
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { content.addView(it) }
        onPageSelected(selected.coerceAtMost(maxOf(adapter.getCount() - 1, 0)))
    }

    /** Marks the tab of that page and moves the mark under it once the tabs are laid out. */
    fun onPageSelected(position: Int) {
        selected = position
        val count = titles.childCount
        for (i in 0 until count) {
            val title = titles.getChildAt(i) as PagerTitleView
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        titles.post {
            val tab = titles.getChildAt(selected) ?: return@post
            indicator?.onPageSelected(tab.left, tab.right)
            smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        }
    }
}
