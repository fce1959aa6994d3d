package com.solmeno.id3.ui.module.hub.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A hub of a home (layout item_hub): its icon, its name with its state, the firmware update badge
 * and the click that opens its settings.
 */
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
