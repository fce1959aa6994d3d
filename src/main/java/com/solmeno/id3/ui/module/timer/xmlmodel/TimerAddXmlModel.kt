package com.solmeno.id3.ui.module.timer.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * The add-timer screen (activity_timer_add): scenes or devices to pick from, and Next.
 */
class TimerAddXmlModel : BaseXmlModel() {
    val sceneMode = ObservableBoolean(true)

    var nextClick: View.OnClickListener? = null
        private set

    fun setNextClick(click: (View) -> Unit) {
        nextClick = View.OnClickListener(click)
    }
}
