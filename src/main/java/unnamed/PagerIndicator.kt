package unnamed

/** The mark under a CommonNavigator's selected title, given that title's left and right edges. */
interface PagerIndicator {
    fun onPageSelected(left: Int, right: Int)
}
