package unnamed

/** A title in a CommonNavigator: told when its page is selected or not. */
interface PagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
