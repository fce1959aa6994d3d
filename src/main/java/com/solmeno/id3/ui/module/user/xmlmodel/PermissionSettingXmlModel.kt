package com.solmeno.id3.ui.module.user.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * One permission: its title, what it is for, and its switch (checked follows the switch both ways).
 */
class PermissionSettingXmlModel : BaseXmlModel() {
    val title = ObservableField<String?>()
    val description = ObservableField<String?>()
    val checked = ObservableBoolean(false)
    val switchVisible = ObservableBoolean(false)

    var switchClick: View.OnClickListener? = null
        private set

    fun setSwitchClick(click: (View) -> Unit) {
        switchClick = View.OnClickListener(click)
    }
}
