package com.solmeno.id3.ui.module.user.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Change password. verified 0: the old password is asked for; 1: the new one, twice.
 */
class ChangePasswordXmlModel : BaseXmlModel() {
    val verified = ObservableInt(0)
    val oldPassword = ObservableField("")
    val newPassword = ObservableField("")
    val confirmPassword = ObservableField("")

    var doneClick: View.OnClickListener? = null
    var forgotPasswordClick: View.OnClickListener? = null
}
