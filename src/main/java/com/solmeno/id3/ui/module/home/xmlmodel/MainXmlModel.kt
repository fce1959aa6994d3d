/*
 * Holds the drawer's bound text and handlers; the screen fills the three text holders by calling
 * set and assigns each handler either as a listener or as a lambda.
 */
package com.solmeno.id3.ui.module.home.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the main screen's drawer (layout activity_main): the user's name, e-mail and picture
 * and the handlers of its ten items.
 */
class MainXmlModel : BaseXmlModel() {
    /**
     * The text holders start null until the screen sets them.
     */
    val userName = ObservableField<String>()
    val email = ObservableField<String>()
    val logo = ObservableField<String>()

    /**
     * Each public property also gets a setter taking a View.OnClickListener; the functions below
     * add an overload taking a Kotlin lambda, told apart by its parameter type.
     */
    var settingClick: View.OnClickListener? = null
    var locationClick: View.OnClickListener? = null
    var hubClick: View.OnClickListener? = null
    var roomClick: View.OnClickListener? = null
    var deviceClick: View.OnClickListener? = null
    var sceneClick: View.OnClickListener? = null
    var timerClick: View.OnClickListener? = null
    var integrationClick: View.OnClickListener? = null
    var feedbackClick: View.OnClickListener? = null
    var pushMsgClick: View.OnClickListener? = null

    /**
     * Wraps the lambda in a View.OnClickListener so callers can pass a plain block; calling it
     * again replaces the previous handler.
     */
    fun setSettingClick(click: (View) -> Unit) { settingClick = View.OnClickListener(click) }
    fun setLocationClick(click: (View) -> Unit) { locationClick = View.OnClickListener(click) }
    fun setHubClick(click: (View) -> Unit) { hubClick = View.OnClickListener(click) }
    fun setRoomClick(click: (View) -> Unit) { roomClick = View.OnClickListener(click) }
    fun setDeviceClick(click: (View) -> Unit) { deviceClick = View.OnClickListener(click) }
    fun setSceneClick(click: (View) -> Unit) { sceneClick = View.OnClickListener(click) }
    fun setTimerClick(click: (View) -> Unit) { timerClick = View.OnClickListener(click) }
    fun setIntegrationClick(click: (View) -> Unit) { integrationClick = View.OnClickListener(click) }
    fun setFeedbackClick(click: (View) -> Unit) { feedbackClick = View.OnClickListener(click) }
    fun setPushMsgClick(click: (View) -> Unit) { pushMsgClick = View.OnClickListener(click) }
}
