/*
 * Holds the observable name, logo, check icon and divider flag of a room row; showDivider starts
 * true, and the row's listener can be set only through setItemClick.
 */
package com.solmeno.id3.ui.module.room.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/** A room to choose (item_room_choose); checkIcon marks the device's current room. */
class RoomChooseItemXmlModel : BaseXmlModel() {
    val nameField = ObservableField<String>()
    val logoField = ObservableField<Any>()
    val checkIcon = ObservableField<Drawable>()
    val showDivider = ObservableBoolean(true)

    var itemClick: View.OnClickListener? = null
        private set

    /**
     * Wraps the lambda in a View.OnClickListener.
     */
    fun setItemClick(click: (View) -> Unit) {
        itemClick = View.OnClickListener(click)
    }
}
