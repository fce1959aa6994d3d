/*
 * Holds one pushed message's nullable title, content and time, a divider flag and a click handler.
 */
package com.solmeno.id3.ui.module.getui.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A pushed message: a row of the list, or the message screen.
 */
class PushMsgItemXmlModel : BaseXmlModel() {
    val title = ObservableField<String?>()
    val content = ObservableField<String?>()
    val time = ObservableField<String?>()
    val showDivider = ObservableBoolean(false)

    /**
     * Only setItemClick assigns this, wrapping the lambda in a View.OnClickListener.
     */
    var itemClick: View.OnClickListener? = null
        private set

    fun setItemClick(click: (View) -> Unit) {
        itemClick = View.OnClickListener(click)
    }
}
