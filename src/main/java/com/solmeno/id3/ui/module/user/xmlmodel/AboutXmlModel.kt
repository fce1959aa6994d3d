package com.solmeno.id3.ui.module.user.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * About: the app's version, the user's code, and the policy links.
 */
class AboutXmlModel : BaseXmlModel() {
    val versionCode = ObservableInt(0)
    val versionName = ObservableField<String?>()
    val userCode = ObservableField<String?>()

    var privacyClick: View.OnClickListener? = null
    var termsClick: View.OnClickListener? = null
    var logoClick: View.OnClickListener? = null
}
