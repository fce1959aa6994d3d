/*
 * Holds the observable name and logo an account row binds to; the delete listener has a private
 * setter, so setDeleteClick, which wraps a lambda, is the only way to install it.
 */
package com.solmeno.id3.ui.module.location.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** An account a home is shared with (item_location_account). */
class LocationAccountItemXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val logo = ObservableField<Any>()

    var deleteClick: View.OnClickListener? = null
        private set

    fun setDeleteClick(click: (View) -> Unit) {
        deleteClick = View.OnClickListener(click)
    }
}
