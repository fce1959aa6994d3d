package com.solmeno.id3.ui.module.hub.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A Wi-Fi network of the scan (layout item_wifi): its name, its signal icon and its click.
 */
class WifiItemXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val icon = ObservableField<Drawable>()

    var itemClick: View.OnClickListener? = null
        private set

    fun setItemClick(click: (View) -> Unit) {
        itemClick = View.OnClickListener(click)
    }
}
