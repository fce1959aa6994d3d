/*
 * Hooks a page-change listener that forwards every selected position, then pushes the pager's
 * current page once, so the indicator is right before any swipe.
 */
package unnamed

import androidx.viewpager.widget.ViewPager
import com.solmeno.id3.ui.view.indicator.MagicIndicator

/** Keeps a MagicIndicator on the page its ViewPager shows. */
object IndicatorBinder {

    @JvmStatic
    fun bind(indicator: MagicIndicator?, pager: ViewPager?) {
        // A null on either side makes binding do nothing.
        if (indicator == null || pager == null) return
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }
        })
        indicator.onPageSelected(pager.currentItem)
    }
}
