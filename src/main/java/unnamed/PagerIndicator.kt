package unnamed

/** The mark under the selected tab of a CommonNavigator; told where that tab lies. */
interface PagerIndicator {
    fun onPageSelected(left: Int, right: Int)
}
