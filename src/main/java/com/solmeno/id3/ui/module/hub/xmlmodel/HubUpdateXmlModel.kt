package com.solmeno.id3.ui.module.hub.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the hub firmware update screen (layout activity_hub_update): the version offered, the
 * update's progress and outcome, and the one button's word, state and click.
 */
class HubUpdateXmlModel : BaseXmlModel() {
    val buttonText = ObservableField<String>()
    val buttonEnabled = ObservableBoolean(true)
    val isUpdating = ObservableBoolean(false)
    val isFailed = ObservableBoolean(false)
    val isSuccess = ObservableBoolean(false)
    val progress = ObservableInt(0)
    val versionText = ObservableField<String>()
    val descriptionText = ObservableField<String>()
    val resultText = ObservableField<String>()

    var updateClick: View.OnClickListener? = null
        private set

    fun setUpdateClick(click: (View) -> Unit) {
        updateClick = View.OnClickListener(click)
    }
}
