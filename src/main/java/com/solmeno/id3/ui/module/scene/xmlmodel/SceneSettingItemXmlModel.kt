package com.solmeno.id3.ui.module.scene.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A row with an icon, a title and a line below it, opened by a tap and removed by its cancel
 * button: a device of a scene or a device's timer (item_scene_device), or a timer of the home
 * (item_time_manage, with its days).
 */
class SceneSettingItemXmlModel : BaseXmlModel() {
    val title = ObservableField<String>()
    val icon = ObservableField<Any>()
    val detail = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val loopText = ObservableField<String>()
    val is24Hour = ObservableBoolean(true)
    val showDivider = ObservableBoolean(true)

    var settingClick: View.OnClickListener? = null
    var cancelClick: View.OnClickListener? = null
}
