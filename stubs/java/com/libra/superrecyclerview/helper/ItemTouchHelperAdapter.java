// Stand-in for com.libra.superrecyclerview.helper.ItemTouchHelperAdapter (a library no registry
// serves), written from the app's callers: what a list does when a row is dragged or swiped away.
package com.libra.superrecyclerview.helper;

public interface ItemTouchHelperAdapter {
    /** The row at fromPosition is dragged over toPosition; true if it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
