/*
 * Holds the state of a stepped sign-up screen: step starts at 0, and the e-mail and both password
 * fields start as empty strings. The done, privacy and terms listeners can be assigned only
 * through their set…Click methods, each of which wraps a lambda.
 */
package com.solmeno.id3.ui.module.login.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Sign-up form. step 0: the e-mail; step 1: the password twice; step 2: the account is made.
 */
class SignUpXmlModel : BaseXmlModel() {
    val step = ObservableInt(0)
    val email = ObservableField("")
    val password = ObservableField("")
    val confirmPassword = ObservableField("")

    /**
     * Stays null until setDoneClick is called.
     */
    var doneClick: View.OnClickListener? = null
        private set
    var privacyClick: View.OnClickListener? = null
        private set
    var termsClick: View.OnClickListener? = null
        private set

    fun setDoneClick(click: (View) -> Unit) {
        doneClick = View.OnClickListener(click)
    }

    fun setPrivacyClick(click: (View) -> Unit) {
        privacyClick = View.OnClickListener(click)
    }

    fun setTermsClick(click: (View) -> Unit) {
        termsClick = View.OnClickListener(click)
    }
}
