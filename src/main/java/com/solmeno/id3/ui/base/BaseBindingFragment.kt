/*
 * Serves as a base for data-bound fragments: onCreate calls initData, onCreateView inflates the
 * layout then runs initViews and afterViewCreated, and onDestroyView cancels requests started
 * through observe. Loading dialog calls are forwarded to the host when it is a
 * BaseBindingActivity.
 */
package com.solmeno.id3.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import unnamed.RequestCall
import unnamed.SdkFacade
import unnamed.BindingInflater

abstract class BaseBindingFragment<B : ViewDataBinding> : Fragment() {
    var binding: B? = null

    open fun initData() {
    }

    abstract fun getLayoutId(): Int

    open fun afterViewCreated() {}

    /**
     * 初始化view
     */
    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs before any view or binding exists.
        initData()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = BindingInflater.inflate(LayoutInflater.from(context), getLayoutId(), container, false)
        initViews()
        afterViewCreated()
        return binding?.root
    }

    override fun onDestroyView() {
        observables.forEach { observable ->
            observable.cancel()
        }
        // Cleared so a recreated view starts with an empty list.
        observables.clear()
        super.onDestroyView()
    }

    private val observables: ArrayList<RequestCall<*>> = ArrayList()
    val id3Sdk: SdkFacade by lazy { SdkFacade.getInstance() }

    /**
     * 初始化观察者
     */
    abstract fun initObservers()

    fun <T> observe(observable: RequestCall<T>): RequestCall<T> {
        observables.add(observable)
        observable.start()
        return observable
    }

    fun showDefaultLoading() {
        showLoading("")
    }

    /**
     * Silently does nothing when detached or hosted by another activity type.
     */
    fun showLoading(message: String) {
        val activity = activity
        if (isAdded && activity is BaseBindingActivity<*>) {
            activity.showLoading(message)
        }
    }

    fun showLoadingWithTimeout(timeout: Int) {
        val activity = activity
        if (isAdded && activity is BaseBindingActivity<*>) {
            activity.showLoadingWithTimeout(timeout)
        }
    }

    fun dismissLoadingDialog() {
        val activity = activity
        if (isAdded && activity is BaseBindingActivity<*>) {
            activity.dismissLoadingDialog()
        }
    }
}
