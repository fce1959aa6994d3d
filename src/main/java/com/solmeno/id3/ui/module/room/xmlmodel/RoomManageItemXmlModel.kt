package com.solmeno.id3.ui.module.room.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A row of the rooms (or scenes) list to reorder (item_room_manager). editable is set for a shared
 * home, whose rows show no gear and no drag handle.
 */
class RoomManageItemXmlModel : BaseXmlModel() {
    val logo = ObservableField<Any>()
    val name = ObservableField<String>()
    val showDivider = ObservableBoolean(true)
    val editable = ObservableBoolean(false)

    var settingClick: View.OnClickListener? = null
        private set
    var orderClick: View.OnLongClickListener? = null
        private set

    fun setSettingClick(click: (View) -> Unit) {
        settingClick = View.OnClickListener(click)
    }

    fun setOrderClick(click: (View) -> Boolean) {
        orderClick = View.OnLongClickListener(click)
    }
}
