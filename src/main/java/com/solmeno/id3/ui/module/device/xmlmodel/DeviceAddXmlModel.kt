package com.solmeno.id3.ui.module.device.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the add-device wizard (layout activity_device_add): the members its binding reads; also
 * of the remote pairing steps (layout activity_device_add_remote).
 */
class DeviceAddXmlModel : BaseXmlModel() {
    val step = ObservableInt(0)
    val hint = ObservableField<String>()
    val label = ObservableField<String>()
    val subtitle = ObservableField<String>()
    val icon = ObservableField<Drawable>()
    val iconVisible = ObservableBoolean(false)
    val buttonTint = ObservableBoolean(false)
    val enabled = ObservableBoolean(true)

    var iconClickListener: View.OnClickListener? = null
    var actionClickListener: View.OnClickListener? = null
    var nextClickListener: View.OnClickListener? = null
    var pairFromHubClickListener: View.OnClickListener? = null

    // Remote pairing (DeviceAddRemoteActivity)
    val title = ObservableField<String>()
    val description = ObservableField<String>()
    val inProgress = ObservableBoolean(false)
    val failed = ObservableBoolean(false)
    val countDown = ObservableField<String>()

    fun setNextClick(listener: View.OnClickListener?) {
        nextClickListener = listener
    }
}
