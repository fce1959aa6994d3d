/*
 * Base activity that wires a SuperRecyclerView to a data-binding adapter during onCreate, so a
 * subclass supplies only the row layout, a layout manager, the view and a createModel mapping from
 * item to BaseXmlModel. setupRecyclerView builds the BaseAdapter from initBaseAdapter, wraps it in
 * a WrapperAdapter that can carry header and footer views, and attaches refresh and load-more
 * listeners only when the matching flag methods return true. Each inflated row holder calls
 * onBindingCreated once and forwards model creation to the activity. Header and footer views can
 * be added only after setupRecyclerView has installed the wrapper.
 */
package com.solmeno.id3.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.libra.superrecyclerview.SuperRecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import java.util.Objects
import unnamed.BindingInflater

abstract class BaseRecyclerViewActivity<B : ViewDataBinding> : BaseBindingActivity<B>() {

    /**
     * Read only inside setupRecyclerView, so a value that changes afterwards has no effect unless
     * setup runs again.
     */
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

    open fun onBindingCreated(binding: ViewDataBinding) {}

    /**
     * Holds the most recently created row holder; every onCreateViewHolder call replaces it, so it
     * does not refer to any particular row.
     */
    var viewHolder: BaseBindingViewHolder? = null

    var adapter: BaseAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super.onCreate, so getRecyclerView must already resolve to a view at
        // this point.
        setupRecyclerView()
    }

    open fun setupRecyclerView() {
        getRecyclerView().layoutManager = getLayoutManager()

        getItemDecoration()?.let {
            getRecyclerView().addItemDecoration(it)
        }

        adapter = initBaseAdapter()

        // The view's adapter is the WrapperAdapter, not adapter itself; addHeaderView and
        // addFooterView depend on this when they cast.
        getRecyclerView().adapter = WrapperAdapter(this@BaseRecyclerViewActivity, adapter)

        if (isRefreshEnabled()) {
            getRecyclerView().setRefreshListener { onRefresh() }
        }

        if (isLoadMoreEnabled()) {
            getRecyclerView().setOnMoreListener { overallItemsCount, itemsBeforeMore, maxLastVisiblePosition ->
                onLoadMore(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition)
            }
        }

        // Turn off change animations so updated items are not cross-faded
        (getRecyclerView().recyclerView.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
    }

    open fun initBaseAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(this@BaseRecyclerViewActivity),
                    getItemLayoutId(),
                    parent,
                    false
                )
                // The holder's createModel forwards to the activity's four-argument createModel
                // with the binding captured here, and onBindingCreated runs once per inflated row.
                this@BaseRecyclerViewActivity.viewHolder = object : BaseBindingViewHolder(binding) {
                    init {
                        onBindingCreated(binding)
                    }

                    override fun createModel(position: Int, any: Any?): BaseXmlModel {
                        return createModel(position, any, binding)
                    }
                }
                return this@BaseRecyclerViewActivity.viewHolder!!
            }
        }
    }

    fun addHeaderView(headerView: View) {
        // Throws NullPointerException with this message if no adapter is set yet, that is, before
        // setupRecyclerView.
        Objects.requireNonNull(getRecyclerView().adapter, "setAdapter must be called first!")
        (getRecyclerView().adapter as WrapperAdapter).addHeaderView(headerView)
    }

    fun addFooterView(footerView: View) {
        Objects.requireNonNull(getRecyclerView().adapter, "setAdapter must be called first!")
        (getRecyclerView().adapter as WrapperAdapter).addFooterView(footerView)
    }

}
