package com.solmeno.id3.ui.module.scene.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * The scene settings screen (activity_scene_setting): name, icon, and for a scene already saved
 * the delete button.
 */
class SceneSettingXmlModel : BaseXmlModel() {
    val isNew = ObservableBoolean(true)
    val name = ObservableField<String>()
    val icon = ObservableField<Any>()
    val iconChanged = ObservableBoolean(false)
    val presetIcon = ObservableBoolean(false)
    val presetIconIndex = ObservableField<Int>(0)

    var nameClick: View.OnClickListener? = null
    var iconClick: View.OnClickListener? = null
    var addDeviceClick: View.OnClickListener? = null
    var deleteClick: View.OnClickListener? = null
}
