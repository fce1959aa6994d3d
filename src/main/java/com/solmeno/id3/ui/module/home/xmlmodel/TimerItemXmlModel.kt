package com.solmeno.id3.ui.module.home.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of one timer card of the timers tab (layout item_timer), or of the trailing "add" cell.
 * The front shows the time, what the timer does, its days and its on/off switch; the back the
 * settings and close buttons.
 */
class TimerItemXmlModel : BaseXmlModel() {
    val addVisible = ObservableBoolean(false)
    val time = ObservableField<String>()
    val name = ObservableField<String>()
    val logo = ObservableField<Any>()
    val loopText = ObservableField<String>()
    val switchOn = ObservableBoolean(false)
    val frontVisible = ObservableBoolean(true)
    val backVisible = ObservableBoolean(false)
    val shared = ObservableBoolean(false)

    var itemClick: View.OnClickListener? = null
    var switchClick: View.OnClickListener? = null
    var closeClick: View.OnClickListener? = null
    var settingClick: View.OnClickListener? = null

    fun setItemClick(click: (View) -> Unit) { itemClick = View.OnClickListener(click) }
    fun setSwitchClick(click: (View) -> Unit) { switchClick = View.OnClickListener(click) }
    fun setCloseClick(click: (View) -> Unit) { closeClick = View.OnClickListener(click) }
    fun setSettingClick(click: (View) -> Unit) { settingClick = View.OnClickListener(click) }
}
