// Stand-in for com.libra.superrecyclerview.swipe.BaseSwipeAdapter (a library no registry serves),
// written from the app's callers: an adapter whose rows are SwipeLayouts, keeping one row open.
package com.libra.superrecyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.BaseSwipeableViewHolder>
        extends RecyclerView.Adapter<VH> {

    private SwipeLayout openLayout;

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.swipeLayout != null) {
            holder.swipeLayout.setOnOpenListener(layout -> {
                if (openLayout != null && openLayout != layout) openLayout.close();
                openLayout = layout;
            });
        }
    }

    /** Closes the row that is open, if any. */
    public void closeAllItems() {
        if (openLayout != null) openLayout.close();
        openLayout = null;
    }

    public static class BaseSwipeableViewHolder extends RecyclerView.ViewHolder {
        /** The row's SwipeLayout: the item view itself or the first one inside it; null if none. */
        public SwipeLayout swipeLayout;

        public BaseSwipeableViewHolder(View itemView) {
            super(itemView);
            swipeLayout = find(itemView);
        }

        private static SwipeLayout find(View view) {
            if (view instanceof SwipeLayout) return (SwipeLayout) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeLayout found = find(group.getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
