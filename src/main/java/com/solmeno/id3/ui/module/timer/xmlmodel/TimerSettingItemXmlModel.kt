package com.solmeno.id3.ui.module.timer.xmlmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A day toggle (item_timer_day): its name and whether it is checked; a tap toggles it.
 */
class TimerSettingItemXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val checked = ObservableBoolean(false)
}
