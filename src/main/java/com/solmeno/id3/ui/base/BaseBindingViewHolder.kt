/*
 * Binds a list item by building its model with createModel, storing it in binding variable 1 and
 * applying bindings at once.
 */
package com.solmeno.id3.ui.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

    open fun bind(position: Int, model: Any?) {
        binding.setVariable(1, createModel(position, model))
        binding.executePendingBindings()
    }

    abstract fun createModel(position: Int, model: Any?): BaseXmlModel
}
