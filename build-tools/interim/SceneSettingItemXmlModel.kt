// Interim placeholder, compiled only until module/scene/xmlmodel/SceneSettingItemXmlModel.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real row model: the members a device's timer row sets.
package com.solmeno.id3.ui.module.scene.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

class SceneSettingItemXmlModel : BaseXmlModel() {
    val title = ObservableField<String>()
    val icon = ObservableField<Any>()
    val detail = ObservableField<String>()
    val showDivider = ObservableBoolean(true)

    var settingClick: View.OnClickListener? = null
    var cancelClick: View.OnClickListener? = null
}
