package com.solmeno.id3.ui.module.timer.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A scene to pick (item_device_scene_choose): its icon, its name and the check of the one picked.
 */
class TimerAddItemXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val image = ObservableField<Any>()
    val checked = ObservableBoolean(false)

    var childItemClick: View.OnClickListener? = null
        private set

    fun setChildItemClick(click: (View) -> Unit) {
        childItemClick = View.OnClickListener(click)
    }
}
