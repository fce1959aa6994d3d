package com.solmeno.id3.ui.module.timer.xmlmodel

import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * The timer list screen (activity_timer_manager): its title names the days the list shows.
 */
class TimerManageXmlModel : BaseXmlModel() {
    val title = ObservableField<String>()
}
