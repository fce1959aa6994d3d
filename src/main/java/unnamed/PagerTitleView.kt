package unnamed

/** A tab of a CommonNavigator, told when its page is selected or left. */
interface PagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)
}
