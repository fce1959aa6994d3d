package com.solmeno.id3.ui.module.room.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** A device of the room being edited (item_room_setting), with its remove button. */
class RoomSettingItemXmlModel : BaseXmlModel() {
    val deviceIcon = ObservableField<Any>()
    val deviceName = ObservableField<String>()
    val showDivider = ObservableBoolean(true)

    var deleteClick: View.OnClickListener? = null
}
