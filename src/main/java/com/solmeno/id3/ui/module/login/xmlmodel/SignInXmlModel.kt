/*
 * Holds the sign-in fields' text, both starting as empty strings rather than null, and three click
 * listeners. Only the set…Click methods can assign these listeners, and each wraps the screen's
 * lambda in a View.OnClickListener.
 */
package com.solmeno.id3.ui.module.login.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Sign-in form: the account and password the fields show and edit, and the screen's clicks.
 */
class SignInXmlModel : BaseXmlModel() {
    val account = ObservableField("")
    val password = ObservableField("")

    /**
     * Stays null until setSignInClick is called.
     */
    var signInClick: View.OnClickListener? = null
        private set
    var forgotPasswordClick: View.OnClickListener? = null
        private set
    var getAccountClick: View.OnClickListener? = null
        private set

    fun setSignInClick(click: (View) -> Unit) {
        signInClick = View.OnClickListener(click)
    }

    fun setForgotPasswordClick(click: (View) -> Unit) {
        forgotPasswordClick = View.OnClickListener(click)
    }

    fun setGetAccountClick(click: (View) -> Unit) {
        getAccountClick = View.OnClickListener(click)
    }
}
