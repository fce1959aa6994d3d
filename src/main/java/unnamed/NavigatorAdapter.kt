package unnamed

import android.content.Context

/** Gives a CommonNavigator its tabs and the mark under the selected one. */
abstract class NavigatorAdapter {
    private val observers = ArrayList<() -> Unit>()

    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context?, index: Int): PagerTitleView

    abstract fun getIndicator(context: Context?): PagerIndicator

    /** The tabs are built again. */
    fun notifyDataSetChanged() {
        observers.forEach { it() }
    }

    fun registerObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    fun unregisterObserver(observer: () -> Unit) {
        observers.remove(observer)
    }
}
