// Stand-in for com.libra.superrecyclerview.helper.OnStartDragListener (a library no registry
// serves), written from the app's callers: a row's drag handle asks for its row to be dragged.
package com.libra.superrecyclerview.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
