package com.solmeno.id3.ui.module.location.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** A home in the homes list (item_location): its name, the current-home mark and the update badge. */
class LocationItemXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val selected = ObservableBoolean(false)
    val showDivider = ObservableBoolean(true)
    val hasUpdate = ObservableBoolean(false)

    var itemClick: View.OnClickListener? = null
        private set
    var settingClick: View.OnClickListener? = null
        private set

    fun setItemClick(click: (View) -> Unit) {
        itemClick = View.OnClickListener(click)
    }

    fun setSettingClick(click: (View) -> Unit) {
        settingClick = View.OnClickListener(click)
    }
}
