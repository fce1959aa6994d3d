// Interim placeholder, compiled only until module/hub/xmlmodel/HubItemXmlModel.kt joins the build
// (pom.xml compiles this folder; delete this file then). It holds the members module/location sets.
package com.solmeno.id3.ui.module.hub.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

class HubItemXmlModel : BaseXmlModel() {
    val title = ObservableField<String>()
    val icon = ObservableField<Any>()
    val showDivider = ObservableBoolean(true)
    val isNewHome = ObservableBoolean(false)
    val showFirmwareUpdate = ObservableBoolean(false)

    var settingClick: View.OnClickListener? = null
        private set

    fun setSettingClick(click: (View) -> Unit) {
        settingClick = View.OnClickListener(click)
    }
}
