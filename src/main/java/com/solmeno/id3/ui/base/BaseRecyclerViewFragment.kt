/*
 * Fragment version of the list base: each time the view is created, setupRecyclerView wires a
 * SuperRecyclerView with a layout manager, optional decoration, a BaseAdapter wrapped in a
 * WrapperAdapter, and refresh and load-more listeners chosen by the two flag methods. Row holders
 * inflate getItemLayoutId with the fragment's context, call onBindingCreated once and turn items
 * into models through the abstract createModel. The refresh spinner takes the accent colour, and
 * stopRefreshing lets a subclass hide it when its refresh work is done.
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
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater

abstract class BaseRecyclerViewFragment<B : ViewDataBinding> : BaseBindingFragment<B>() {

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

    var viewHolder: BaseBindingViewHolder? = null

    var adapter: BaseAdapter? = null
    /**
     * Throws NullPointerException if called before setupRecyclerView has assigned adapter, that
     * is, before onViewCreated.
     */
    fun requireAdapter(): BaseAdapter {
        return adapter!!
    }

    open fun setupRecyclerView() {
        getRecyclerView().layoutManager = getLayoutManager()

        getItemDecoration()?.let {
            getRecyclerView().addItemDecoration(it)
        }

        adapter = initBaseAdapter()

        // Subclasses feed data to adapter, while the view shows the wrapper around it.
        getRecyclerView().setAdapter(WrapperAdapter(context, adapter))

        if (isRefreshEnabled()) {
            getRecyclerView().setRefreshListener { onRefresh() }
        }

        if (isLoadMoreEnabled()) {
            getRecyclerView().setOnMoreListener { overallItemsCount, itemsBeforeMore, maxLastVisiblePosition ->
                onLoadMore(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition)
            }
        }

        getRecyclerView().swipeToRefresh.setColorSchemeResources(R.color.colorAccent)

        // Turn off change animations so updated items are not cross-faded
        (getRecyclerView().recyclerView.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
    }

    open fun initBaseAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(context),
                    getItemLayoutId(),
                    parent,
                    false
                )
                // Overwritten by every inflated row, so this field only points at the newest
                // holder.
                viewHolder = object : BaseBindingViewHolder(binding) {
                    init {
                        onBindingCreated(binding)
                    }

                    override fun createModel(position: Int, any: Any?): BaseXmlModel {
                        return createModel(position, any, binding)
                    }
                }
                return viewHolder!!
            }
        }
    }

    fun stopRefreshing() {
        // onRefresh has an empty body here, so hiding the spinner is left to the subclass through
        // this call; it does not touch adapter data.
        getRecyclerView().setRefreshing(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every onViewCreated, so a fragment whose view is recreated gets a new adapter
        // and new listeners.
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
