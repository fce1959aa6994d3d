/*
 * Base activity for lists whose rows are swipe layouts. onCreate runs setupRecyclerView, which
 * sets the layout manager and decoration, builds a SwipeAdapter from initSwipeAdapter, wraps it in
 * a WrapperAdapter and attaches refresh and load-more listeners when their flags return true. Each
 * created SwipeViewHolder passes its binding and SwipeLayout to onBindingCreated once, so
 * subclasses can set up swipe actions there, and maps items to models through createModel. Unlike
 * the other list bases, it keeps no reference to the last holder and leaves the item animator
 * unchanged.
 */
package com.solmeno.id3.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.libra.superrecyclerview.SuperRecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import com.libra.superrecyclerview.swipe.SwipeLayout
import java.util.Objects
import unnamed.BindingInflater

abstract class BaseSwipeRecyclerViewActivity<B : ViewDataBinding> : BaseBindingActivity<B>() {

    open fun isRefreshEnabled() = false

    open fun isLoadMoreEnabled() = false

    /** The layout of one row; getLayoutId() stays the screen's layout. */
    abstract fun getItemLayoutId(): Int

    abstract fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getRecyclerView(): SuperRecyclerView

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun onRefresh() {}

    open fun onLoadMore(overallItemsCount: Int, itemsBeforeMore: Int, maxLastVisiblePosition: Int) {}

    /**
     * Receives the row's SwipeLayout along with its binding, once per inflated row.
     */
    open fun onBindingCreated(binding: ViewDataBinding, swipeLayout: SwipeLayout) {}

    var adapter: SwipeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()
    }

    open fun setupRecyclerView() {
        getRecyclerView().layoutManager = getLayoutManager()

        getItemDecoration()?.let {
            getRecyclerView().addItemDecoration(it)
        }

        adapter = initSwipeAdapter()

        getRecyclerView().adapter = WrapperAdapter(this@BaseSwipeRecyclerViewActivity, adapter)

        // Both flags are read only here, so they decide which listeners exist for as long as this
        // setup stands.
        if (isRefreshEnabled()) {
            getRecyclerView().setRefreshListener { onRefresh() }
        }

        if (isLoadMoreEnabled()) {
            getRecyclerView().setOnMoreListener { overallItemsCount, itemsBeforeMore, maxLastVisiblePosition ->
                onLoadMore(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition)
            }
        }
    }

    open fun initSwipeAdapter(): SwipeAdapter {
        return object : SwipeAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(this@BaseSwipeRecyclerViewActivity),
                    getItemLayoutId(),
                    parent,
                    false
                )
                return object : SwipeViewHolder(binding) {
                    init {
                        // swipeLayout is read in the holder's init block, so it must already be
                        // set once the SwipeViewHolder constructor finishes; otherwise the !!
                        // throws NullPointerException while the row is being created.
                        onBindingCreated(binding, swipeLayout!!)
                    }

                    // Delegates to the activity's createModel with the binding captured for this
                    // row.
                    override fun getXmlModel(position: Int, model: Any?): BaseXmlModel {
                        return createModel(position, model, binding)
                    }
                }
            }
        }
    }

    fun addHeaderView(headerView: View) {
        // Throws NullPointerException if called before setupRecyclerView has set the
        // WrapperAdapter that the cast below expects.
        Objects.requireNonNull(getRecyclerView().adapter, "setAdapter must be called first!")
        (getRecyclerView().adapter as WrapperAdapter).addHeaderView(headerView)
    }

    fun addFooterView(footerView: View) {
        Objects.requireNonNull(getRecyclerView().adapter, "setAdapter must be called first!")
        (getRecyclerView().adapter as WrapperAdapter).addFooterView(footerView)
    }

}
