package com.solmeno.id3.ui.module.home.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.view.DeviceSeekBar

/**
 * Model of one room card of the rooms tab (layout item_room), or of the trailing "add room" cell:
 * the room's name, picture and device count, the slider that moves all its devices, and the
 * handlers of the card's buttons.
 */
class RoomItemXmlModel : BaseXmlModel() {
    val isAddItem = ObservableBoolean(false)
    val isUnassigned = ObservableBoolean(false)
    val name = ObservableField<String>()
    val logo = ObservableField<Any>()
    val settingIcon = ObservableField<Drawable>()
    val deviceCountText = ObservableField<String>()
    val progress = ObservableInt(50)
    val progressText = ObservableField<String>()
    val hasPermission = ObservableBoolean(false)
    val showFavorite = ObservableBoolean(false)

    var itemClick: View.OnClickListener? = null
    var foldClick: View.OnClickListener? = null
    var unFoldClick: View.OnClickListener? = null
    var settingClick: View.OnClickListener? = null
    var favoriteClick: View.OnClickListener? = null
    var onSeekBarChange: DeviceSeekBar.OnProgressChangeListener? = null
        private set

    fun setItemClick(click: (View) -> Unit) { itemClick = View.OnClickListener(click) }
    fun setFoldClick(click: (View) -> Unit) { foldClick = View.OnClickListener(click) }
    fun setUnFoldClick(click: (View) -> Unit) { unFoldClick = View.OnClickListener(click) }
    fun setSettingClick(click: (View) -> Unit) { settingClick = View.OnClickListener(click) }
    fun setFavoriteClick(click: (View) -> Unit) { favoriteClick = View.OnClickListener(click) }
    fun setOnSeekBarChange(listener: DeviceSeekBar.OnProgressChangeListener) { onSeekBarChange = listener }
}
