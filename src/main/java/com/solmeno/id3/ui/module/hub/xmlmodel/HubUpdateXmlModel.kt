package com.solmeno.id3.ui.module.hub.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the hub firmware update screen (layout activity_hub_update): the members its binding
 * reads.
 */
class HubUpdateXmlModel : BaseXmlModel() {
    val buttonText = ObservableField<String>()
    val buttonEnabled = ObservableBoolean(true)
    val resultText = ObservableField<String>()

    var updateClickListener: View.OnClickListener? = null
}
