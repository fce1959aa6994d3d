/*
 * Holds the observable state of the Wi-Fi add and change wizard screens and their click handlers.
 * A value written to one of the observables reaches any binding watching it. The seven handlers
 * are plain properties that only the matching set...Click functions can assign, each wrapping a
 * Kotlin lambda in a View.OnClickListener.
 */
package com.solmeno.id3.ui.module.device.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the Wi-Fi add and Wi-Fi change wizards (layouts activity_device_add_wifi_curtain and
 * activity_deivce_add_wifi_tubular_motor): the step shown, its texts and picture, the home Wi-Fi
 * typed in, the connection state and the screen's clicks.
 */
class DeviceAddWifiXmlModel : BaseXmlModel() {
    /**
     * Step numbering starts at 1 here.
     */
    val step = ObservableInt(1)
    val stepText = ObservableField<String>()
    val title = ObservableField<String>()
    val description = ObservableField<String>()
    val image = ObservableField<Drawable>()
    val isConnecting = ObservableBoolean(false)
    val isFailed = ObservableBoolean(false)
    val showTip = ObservableBoolean(false)
    val countDown = ObservableField<String>()
    val ssid = ObservableField<String>()
    val password = ObservableField<String>()
    val buttonText = ObservableField<String>()
    /**
     * Rescan starts enabled, while isConnecting, isFailed and showTip start false.
     */
    val rescanEnabled = ObservableBoolean(true)

    /**
     * Handlers are not observable, so one set after a binding has read it is picked up only when
     * that binding reads the model again.
     */
    var connectClick: View.OnClickListener? = null
        private set
    var nextClick: View.OnClickListener? = null
        private set
    var rescaneClick: View.OnClickListener? = null
        private set
    var tryAgainClick: View.OnClickListener? = null
        private set
    var hubPairClick: View.OnClickListener? = null
        private set
    var remtoePairClick: View.OnClickListener? = null
        private set
    var modeClick: View.OnClickListener? = null
        private set

    /**
     * Each call replaces the previous handler, and the lambda receives the clicked View; the same
     * holds for the set...Click functions below.
     */
    fun setConnectClick(click: (View) -> Unit) {
        connectClick = View.OnClickListener(click)
    }

    fun setNextClick(click: (View) -> Unit) {
        nextClick = View.OnClickListener(click)
    }

    fun setRescaneClick(click: (View) -> Unit) {
        rescaneClick = View.OnClickListener(click)
    }

    fun setTryAgainClick(click: (View) -> Unit) {
        tryAgainClick = View.OnClickListener(click)
    }

    fun setHubPairClick(click: (View) -> Unit) {
        hubPairClick = View.OnClickListener(click)
    }

    fun setRemtoePairClick(click: (View) -> Unit) {
        remtoePairClick = View.OnClickListener(click)
    }

    fun setModeClick(click: (View) -> Unit) {
        modeClick = View.OnClickListener(click)
    }
}
