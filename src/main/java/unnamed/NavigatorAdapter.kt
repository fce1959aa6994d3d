package unnamed

import android.content.Context

/** What a CommonNavigator shows: a title view per page and the indicator. */
abstract class NavigatorAdapter {
    private var onChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context?, index: Int): PagerTitleView

    abstract fun getIndicator(context: Context?): PagerIndicator

    fun setOnChangedListener(listener: (() -> Unit)?) {
        onChanged = listener
    }

    /** Rebuilds the navigator's titles. */
    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }
}
