package com.solmeno.id3.ui.module.feedback.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * One cell of the attachments grid: an attachment's picture, or the "add" cell.
 */
class FeedbackItemXmlModel : BaseXmlModel() {
    val showAdd = ObservableBoolean(false)
    val imagePath = ObservableField<String?>()
    val placeholder = ObservableField<Drawable?>()

    var itemClick: View.OnClickListener? = null
        private set

    fun setItemClick(click: (View) -> Unit) {
        itemClick = View.OnClickListener(click)
    }
}
