/*
 * A view holder whose bind does nothing and whose createModel ignores position and data and
 * returns a new, empty BaseXmlModel on each call.
 */
package com.solmeno.id3.ui.module.device

import androidx.databinding.ViewDataBinding
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseXmlModel

class ChildViewHolder(binding: ViewDataBinding) : BaseBindingViewHolder(binding) {
    override fun bind(position: Int, obj: Any?) {
    }

    override fun createModel(position: Int, any: Any?): BaseXmlModel {
         return BaseXmlModel()
    }
}
