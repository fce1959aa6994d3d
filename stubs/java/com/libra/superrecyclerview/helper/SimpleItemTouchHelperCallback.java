// Stand-in for com.libra.superrecyclerview.helper.SimpleItemTouchHelperCallback (a library no
// registry serves), written from the app's callers: rows are dragged up and down (after a long
// press or from their handle) and the WrapperAdapter moves them; there is no swiping.
package com.libra.superrecyclerview.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.libra.superrecyclerview.WrapperAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final WrapperAdapter adapter;

    public SimpleItemTouchHelperCallback(WrapperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
