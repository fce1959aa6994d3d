package com.solmeno.id3.ui.module.room.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A room's settings (activity_room_setting). icon is what the picture shows; iconChanged,
 * presetIcon and presetIconIndex tell what to save for it.
 */
class RoomSettingXmlModel : BaseXmlModel() {
    val isNew = ObservableBoolean(false)
    val name = ObservableField<String>()
    val icon = ObservableField<Any>()
    val iconChanged = ObservableBoolean(false)
    val presetIcon = ObservableBoolean(false)
    val presetIconIndex = ObservableInt(0)

    var nameClick: View.OnClickListener? = null
    var iconClick: View.OnClickListener? = null
    var deleteClick: View.OnClickListener? = null
    var addDeviceClick: View.OnClickListener? = null
}
