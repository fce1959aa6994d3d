package com.solmeno.id3.ui.module.home.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of one scene card of the scenes tab (layout item_scene), or of the trailing "add scene"
 * cell. The card's front shows the scene; its back the start, settings and close buttons.
 */
class SceneItemXmlModel : BaseXmlModel() {
    val addView = ObservableBoolean(false)
    val name = ObservableField<String>()
    val logo = ObservableField<Any>()
    val deviceCount = ObservableField<String>()
    val clockIcon = ObservableField<Drawable>()
    val frontVisible = ObservableBoolean(true)
    val backVisible = ObservableBoolean(false)
    val running = ObservableBoolean(false)
    val readOnly = ObservableBoolean(false)

    var itemClick: View.OnClickListener? = null
    var closeClick: View.OnClickListener? = null
    var settingClick: View.OnClickListener? = null
    var startClick: View.OnClickListener? = null

    fun setItemClick(click: (View) -> Unit) { itemClick = View.OnClickListener(click) }
    fun setCloseClick(click: (View) -> Unit) { closeClick = View.OnClickListener(click) }
    fun setSettingClick(click: (View) -> Unit) { settingClick = View.OnClickListener(click) }
    fun setStartClick(click: (View) -> Unit) { startClick = View.OnClickListener(click) }
}
