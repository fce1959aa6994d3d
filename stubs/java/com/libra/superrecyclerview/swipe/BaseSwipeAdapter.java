// Stand-in for com.libra.superrecyclerview.swipe.BaseSwipeAdapter (a library no registry serves),
// written from the app's callers: an adapter whose rows are SwipeLayouts.
package com.libra.superrecyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.BaseSwipeableViewHolder>
        extends RecyclerView.Adapter<VH> {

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
