package com.solmeno.id3.ui.module.home.xmlmodel

import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the name screen (layout activity_name): the label above the field, the name being
 * edited, its hint, and the reminder shown when the name is left empty.
 */
class NameXmlModel : BaseXmlModel() {
    val label = ObservableField<String>()
    val name = ObservableField<String>()
    val hint = ObservableField<String>()
    val emptyTip = ObservableField<String>()
}
