package com.solmeno.id3.ui.module.device.xmlmodel

import android.view.View
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/** Model of the limit-point steps of a Wi-Fi device (layout activity_device_point). */
class DevicePointXmlModel : BaseXmlModel() {
    val step = ObservableInt(0)
    var operateClick: View.OnClickListener? = null
    var nextClick: View.OnClickListener? = null
}
