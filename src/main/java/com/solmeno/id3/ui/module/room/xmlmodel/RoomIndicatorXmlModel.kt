package com.solmeno.id3.ui.module.room.xmlmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** A room's tab on the room info screen (item_room_indicator). */
class RoomIndicatorXmlModel : BaseXmlModel() {
    val selected = ObservableBoolean(false)
    val logo = ObservableField<Any>()
    val name = ObservableField<String>()
}
