package unnamed

import androidx.viewpager.widget.ViewPager
import com.solmeno.id3.ui.view.indicator.MagicIndicator

/** Keeps the indicator's selected tab on the pager's page. */
object IndicatorBinder {

    @JvmStatic
    fun bind(indicator: MagicIndicator?, viewPager: ViewPager?) {
        if (indicator == null || viewPager == null) return
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }
        })
        indicator.onPageSelected(viewPager.currentItem)
    }
}
