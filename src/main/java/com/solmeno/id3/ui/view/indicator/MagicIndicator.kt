package com.solmeno.id3.ui.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The tab strip of a pager: shows its navigator and passes it the selected page. */
class MagicIndicator(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var navigator: CommonNavigator? = null
        set(value) {
            field = value
            removeAllViews()
            if (value != null) addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }
}
