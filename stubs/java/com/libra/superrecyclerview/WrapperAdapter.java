// Stand-in for com.libra.superrecyclerview.WrapperAdapter (a library no registry serves), written
// from the app's callers: shows header views, then the wrapped adapter's items, then footer views;
// a row dragged over another is moved by the list's ItemTouchHelperAdapter.
package com.libra.superrecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.libra.superrecyclerview.expand.ExpandAdapter;
import com.libra.superrecyclerview.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ItemTouchHelperAdapter itemTouchHelperAdapter;

    public WrapperAdapter(Context context, RecyclerView.Adapter<?> adapter) {
        this.inner = adapter;
        if (adapter == null) return;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void setItemTouchHelperAdapter(ItemTouchHelperAdapter adapter) {
        itemTouchHelperAdapter = adapter;
    }

    /**
     * The row at fromPosition is dragged over toPosition: the list moves it in its data, then the
     * row moves on screen (an ExpandAdapter reads its groups' lists again first).
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (itemTouchHelperAdapter == null
                || !itemTouchHelperAdapter.onItemMove(fromPosition - headers.size(), toPosition - headers.size())) {
            return false;
        }
        if (inner instanceof ExpandAdapter) ((ExpandAdapter<?>) inner).syncItems();
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void onItemDismiss(int position) {
        if (itemTouchHelperAdapter != null) itemTouchHelperAdapter.onItemDismiss(position - headers.size());
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    private int innerCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        int index = position - headers.size();
        if (index < innerCount()) return inner.getItemViewType(index);
        return TYPE_FOOTER + index - innerCount();
    }

    @Override
    public long getItemId(int position) {
        int index = position - headers.size();
        return index >= 0 && index < innerCount() ? inner.getItemId(index) : RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedHolder) return;
        inner.onBindViewHolder(holder, position - headers.size());
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(detach(view));
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
