package com.solmeno.id3.ui.module.home.xmlmodel

import android.view.View
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of one built-in picture (layout item_picture): its drawable and its click.
 */
class PictureXmlModel : BaseXmlModel() {
    val icon = ObservableInt()
    var itemClick: View.OnClickListener? = null

    fun setItemClick(click: (View) -> Unit) { itemClick = View.OnClickListener(click) }
}
