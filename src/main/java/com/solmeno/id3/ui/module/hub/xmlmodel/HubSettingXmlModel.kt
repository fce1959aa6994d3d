/*
 * Holds five observable text holders, two flags that start false, and five click handlers the
 * screen assigns directly.
 */
package com.solmeno.id3.ui.module.hub.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the hub settings screen (layout activity_hub_setting): the members its binding reads.
 */
class HubSettingXmlModel : BaseXmlModel() {
    val nameField = ObservableField<String>()
    val summaryField = ObservableField<String>()
    val labelField = ObservableField<String>()
    val hintField = ObservableField<String>()
    val detailField = ObservableField<String>()
    val toggleFlag = ObservableBoolean(false)
    val secondaryFlag = ObservableBoolean(false)

    /**
     * Plain nullable properties: null until assigned, and assigning one sends no change
     * notification by itself.
     */
    var topListener: View.OnClickListener? = null
    var switchListener: View.OnClickListener? = null
    var actionListener: View.OnClickListener? = null
    var submitListener: View.OnClickListener? = null
    var bottomListener: View.OnClickListener? = null
}
