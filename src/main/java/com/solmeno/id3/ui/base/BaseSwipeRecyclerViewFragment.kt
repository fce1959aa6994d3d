/*
 * Gives fragments a list screen built on SuperRecyclerView. The fragment's layout is inflated into
 * binding, and once the view exists setupRecyclerView attaches the subclass's layout manager, an
 * optional decoration and a SwipeAdapter wrapped in WrapperAdapter. Each row's view holder asks
 * the fragment, through createModel, for the model bound to that row, so subclasses supply the
 * list view, the row layout and the row model. Refresh and load-more events reach onRefresh and
 * onLoadMore only when hasRefresh or hasLoadMore return true.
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
import unnamed.BindingInflater

abstract class BaseSwipeRecyclerViewFragment<B : ViewDataBinding> : BaseBindingFragment<B>() {
    private val viewCache = mutableMapOf<Int, View>()
    private var adapter: SwipeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is assigned here, before onViewCreated runs setupRecyclerView, so
        // getRecyclerView can read the list view from it.
        binding = BindingInflater.inflate(inflater, getLayoutId(), container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    open fun setupRecyclerView() {
        getRecyclerView().setLayoutManager(getLayoutManager())
        getItemDecoration()?.also {
            getRecyclerView().addItemDecoration(it)
        }
        // The field keeps the unwrapped adapter, while the list itself receives the WrapperAdapter
        // around it.
        adapter = createAdapter()
        getRecyclerView().setAdapter(WrapperAdapter(context, adapter))
        // The listeners are registered once, during setup, so a later change in what hasRefresh or
        // hasLoadMore return does not affect a view that already exists.
        if (hasRefresh()) {
            getRecyclerView().setRefreshListener {
                onRefresh()
            }
        }
        if (hasLoadMore()) {
            getRecyclerView().setOnMoreListener { overallItemsCount, itemsBeforeMore, maxLastVisiblePosition ->
                onLoadMore(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition)
            }
        }
    }

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun getRecyclerView(): SuperRecyclerView

    abstract fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    open fun createAdapter(): SwipeAdapter {
        return object : SwipeAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeViewHolder {
                // Rows inflate the getItemLayoutId layout, not the fragment's own getLayoutId.
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(context), getItemLayoutId(), parent, false)
                return object : SwipeViewHolder(binding) {
                    override fun getXmlModel(position: Int, any: Any?): BaseXmlModel {
                        // This runs on every bind, so each row gets a fresh model from the
                        // subclass, built around that row's own binding.
                        return createModel(position, any, getBinding())
                    }
                }
            }
        }
    }

    // layout of a single list item
    abstract fun getItemLayoutId(): Int


    open fun hasRefresh(): Boolean {
        return false
    }

    open fun hasLoadMore(): Boolean {
        return false
    }

    open fun onRefresh() {

    }

    open fun onLoadMore(overallItemsCount: Int, itemsBeforeMore: Int, maxLastVisiblePosition: Int) {

    }

    fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
