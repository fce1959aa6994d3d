package com.solmeno.id3.ui.module.feedback.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Feedback: the description typed, and Send (enabled once there is a description).
 */
class FeedbackXmlModel : BaseXmlModel() {
    val description = ObservableField("")

    var sendClick: View.OnClickListener? = null
        private set

    fun setSendClick(click: (View) -> Unit) {
        sendClick = View.OnClickListener(click)
    }
}
