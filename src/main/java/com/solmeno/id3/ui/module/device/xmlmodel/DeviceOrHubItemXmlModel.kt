package com.solmeno.id3.ui.module.device.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A row of the add wizards' lists (layout item_device_or_hub): a device type or a hub, its icon
 * (a drawable resource id), its name, whether it is the one chosen, and its click.
 */
class DeviceOrHubItemXmlModel : BaseXmlModel() {
    val icon = ObservableField<Any>()
    val name = ObservableField<String>()
    val checked = ObservableBoolean(false)
    val showArrow = ObservableBoolean(false)
    val showDivider = ObservableBoolean(true)

    var childItemClick: View.OnClickListener? = null
        private set

    fun setChildItemClick(click: (View) -> Unit) {
        childItemClick = View.OnClickListener(click)
    }
}
