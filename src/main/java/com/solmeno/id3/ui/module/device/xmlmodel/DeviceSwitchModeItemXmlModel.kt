/*
 * Holds a switch-mode row's title, its check drawable, a divider flag that starts false, and its
 * click.
 */
package com.solmeno.id3.ui.module.device.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** Model of a row of the switch-mode list (layout item_device_switch_mode). */
class DeviceSwitchModeItemXmlModel : BaseXmlModel() {
    val title = ObservableField<String>()
    val checkIcon = ObservableField<Drawable>()
    val showDivider = ObservableBoolean(false)
    /**
     * Public and null until assigned; the screen sets it directly.
     */
    var itemClick: View.OnClickListener? = null
}
