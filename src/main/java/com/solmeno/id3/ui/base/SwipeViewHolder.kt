/*
 * Holds a row's data binding and, on each bind, puts the model from getXmlModel into the layout.
 * The default getXmlModel returns null, which leaves the variable empty unless a subclass
 * overrides it.
 */
package com.solmeno.id3.ui.base

import androidx.databinding.ViewDataBinding
import com.libra.superrecyclerview.swipe.BaseSwipeAdapter

abstract class SwipeViewHolder(private val binding: ViewDataBinding) :
    BaseSwipeAdapter.BaseSwipeableViewHolder(binding.root) {
    internal fun getBinding(): ViewDataBinding {
        return binding
    }

    internal open fun getXmlModel(position: Int, any: Any?): BaseXmlModel? {
        return null
    }

    open fun bindModel(position: Int, obj: Any?) {
        // binding variable 1 holds the row's xml model
        binding.setVariable(1, getXmlModel(position, obj))
        // Applies the new model now rather than at the next frame, so a recycled row shows its new
        // item before it is drawn.
        binding.executePendingBindings()
    }
}
