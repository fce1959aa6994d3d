package com.solmeno.id3.ui.module.home.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of one device type in the add-device sheet (layout item_add_device): its name, its icon
 * (a drawable id) and its click.
 */
class AddDeviceXmlModel : BaseXmlModel() {
    val nameField = ObservableField<String>()
    val uriField = ObservableInt()
    var itemClick: View.OnClickListener? = null

    fun setItemClick(click: (View) -> Unit) { itemClick = View.OnClickListener(click) }
}
