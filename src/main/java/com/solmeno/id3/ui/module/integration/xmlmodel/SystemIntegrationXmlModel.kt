/*
 * Holds the click handlers, three observable linked flags and an integer link state that
 * data-bound views read; the flags start false and the state starts at zero until a screen sets
 * them.
 */
package com.solmeno.id3.ui.module.integration.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

class SystemIntegrationXmlModel : BaseXmlModel() {
    var linkClick: View.OnClickListener? = null
    var amazonClick: View.OnClickListener? = null
    var googleClick: View.OnClickListener? = null
    var iftttClick: View.OnClickListener? = null

    val amazonLinked = ObservableBoolean(false)
    val googleLinked = ObservableBoolean(false)
    val iftttLinked = ObservableBoolean(false)
    val linkState = ObservableInt(0)
}
