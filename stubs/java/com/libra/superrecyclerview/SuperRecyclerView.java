// Stand-in for com.libra.superrecyclerview.SuperRecyclerView (a library no registry serves),
// written from the app's callers: a RecyclerView inside a pull-to-refresh layout, with an empty
// view (attribute layout_empty) and a "load more" call near the end of the list.
package com.libra.superrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smarthome.app.amigoconnect.R;

public class SuperRecyclerView extends FrameLayout {

    /** Called when the list is scrolled to its last items. */
    public interface OnMoreListener {
        void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
    }

    private static final int ITEMS_BEFORE_MORE = 1;

    private final SwipeRefreshLayout swipeToRefresh;
    private final RecyclerView recyclerView;
    private View emptyView;
    private OnMoreListener moreListener;
    private boolean loadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeToRefresh = new SwipeRefreshLayout(context);
        swipeToRefresh.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeToRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperRecyclerView);
        int emptyLayout = a.getResourceId(R.styleable.SuperRecyclerView_layout_empty, 0);
        a.recycle();
        if (emptyLayout != 0) {
            emptyView = LayoutInflater.from(context).inflate(emptyLayout, this, false);
            emptyView.setVisibility(GONE);
            addView(emptyView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkMore();
            }
        });
    }

    private void checkMore() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (moreListener == null || loadingMore || adapter == null || !(manager instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        int total = adapter.getItemCount();
        if (total - last <= ITEMS_BEFORE_MORE) {
            loadingMore = true;
            moreListener.onMoreAsked(total, ITEMS_BEFORE_MORE, last);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showEmpty() {
        if (emptyView != null) emptyView.setVisibility(VISIBLE);
        swipeToRefresh.setVisibility(GONE);
    }

    public void hideEmpty() {
        if (emptyView != null) emptyView.setVisibility(GONE);
        swipeToRefresh.setVisibility(VISIBLE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeToRefresh.setEnabled(listener != null);
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeToRefresh.setRefreshing(refreshing);
    }

    /** The next call comes once the list has grown. */
    public void setOnMoreListener(OnMoreListener listener) {
        moreListener = listener;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) watchForMore(adapter);
    }

    private void watchForMore(RecyclerView.Adapter<?> adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadingMore = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                loadingMore = false;
            }
        });
    }
}
