/*
 * Base activity for a plain RecyclerView that sits inside a scrolling page instead of scrolling on
 * its own. onCreate runs setupRecyclerView, which sets the layout manager and optional decoration,
 * builds the BaseAdapter, turns off the list's nested scrolling and installs a WrapperAdapter. It
 * then resets a NestedScrollView with id scrollView, if the layout has one, to the top. There are
 * no refresh or load-more hooks; each row calls onBindingCreated once and maps items through
 * createModel.
 */
package com.solmeno.id3.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater

abstract class BaseSingleRecyclerViewActivity<B : ViewDataBinding> : BaseBindingActivity<B>() {

    /** The layout of one row; getLayoutId() stays the screen's layout. */
    abstract fun getItemLayoutId(): Int

    abstract fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel

    abstract fun getRecyclerView(): RecyclerView

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun onBindingCreated(binding: ViewDataBinding) {}

    var viewHolder: BaseBindingViewHolder? = null

    var adapter: BaseAdapter? = null
    /**
     * Throws NullPointerException if called before setupRecyclerView has assigned adapter.
     */
    fun requireAdapter(): BaseAdapter {
        return adapter!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()
        // Reset the enclosing scroll view to the top once it has been laid out
        findViewById<View>(R.id.scrollView)?.let {
            // If the layout has no view with this id, or it is another view type, no scroll reset
            // happens.
            if (it is NestedScrollView) {
                // post queues the scroll behind pending work on the view's message queue, so it
                // takes effect after the first layout rather than before the content exists.
                it.post {
                    it.scrollTo(0, 0)
                }
            }
        }
    }

    open fun setupRecyclerView() {
        getRecyclerView().layoutManager = getLayoutManager()

        getItemDecoration()?.let {
            getRecyclerView().addItemDecoration(it)
        }

        adapter = initBaseAdapter()

        // With nested scrolling off, drag gestures go to the enclosing scroll view, so the list
        // moves as part of the page.
        getRecyclerView().isNestedScrollingEnabled = false

        getRecyclerView().adapter = WrapperAdapter(this@BaseSingleRecyclerViewActivity, adapter)

    }

    open fun initBaseAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(this@BaseSingleRecyclerViewActivity),
                    getItemLayoutId(),
                    parent,
                    false
                )
                // Replaced on every inflated row, so it holds only the newest holder.
                this@BaseSingleRecyclerViewActivity.viewHolder = object : BaseBindingViewHolder(binding) {
                    init {
                        onBindingCreated(binding)
                    }

                    override fun createModel(position: Int, any: Any?): BaseXmlModel {
                        return createModel(position, any, binding)
                    }
                }
                return this@BaseSingleRecyclerViewActivity.viewHolder!!
            }
        }
    }

}
