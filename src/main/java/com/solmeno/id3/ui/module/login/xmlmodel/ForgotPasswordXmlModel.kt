package com.solmeno.id3.ui.module.login.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Forgot-password form. step 0: the account; step 1: the reset mail is sent.
 */
class ForgotPasswordXmlModel : BaseXmlModel() {
    val step = ObservableInt(0)
    val account = ObservableField("")

    var doneClick: View.OnClickListener? = null
        private set

    fun setDoneClick(click: (View) -> Unit) {
        doneClick = View.OnClickListener(click)
    }
}
