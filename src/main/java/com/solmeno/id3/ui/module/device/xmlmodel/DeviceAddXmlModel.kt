/*
 * Holds observable wizard state and click listeners, and gives several members a second name.
 * image, countdown and the get... functions return the very same observable instances as icon,
 * countDown, title and the rest, so a value set through one name is seen under the other. The
 * set...Click functions likewise store into differently named listener properties.
 */
package com.solmeno.id3.ui.module.device.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the add-device wizard (layout activity_device_add) and of the remote pairing steps
 * (layout activity_device_add_remote). The wizard's binding reads some members under other names:
 * the getters below give them.
 */
class DeviceAddXmlModel : BaseXmlModel() {
    /**
     * Step numbering starts at 0 here.
     */
    val step = ObservableInt(0)
    val icon = ObservableField<Drawable>()
    /**
     * Starts true, so getEnabled reads true until it is set otherwise.
     */
    val connecting = ObservableBoolean(true)
    val connectFailed = ObservableBoolean(false)
    val showModeSwitch = ObservableBoolean(false)

    var iconClickListener: View.OnClickListener? = null
    var actionClickListener: View.OnClickListener? = null
    var nextClickListener: View.OnClickListener? = null
    var pairFromHubClickListener: View.OnClickListener? = null

    val title = ObservableField<String>()
    val description = ObservableField<String>()
    // Remote pairing (DeviceAddRemoteActivity)
    val inProgress = ObservableBoolean(false)
    val failed = ObservableBoolean(false)
    val countDown = ObservableField<String>()

    val image get() = icon
    val countdown get() = countDown

    fun getLabel() = title
    fun getSubtitle() = description
    fun getHint() = countDown
    fun getEnabled() = connecting
    fun getButtonTint() = connectFailed
    fun getIconVisible() = showModeSwitch

    fun setNextClick(listener: View.OnClickListener?) {
        nextClickListener = listener
    }

    fun setHubPairClick(listener: View.OnClickListener?) {
        pairFromHubClickListener = listener
    }

    /**
     * Stores into actionClickListener, while setModeClick below stores into iconClickListener;
     * passing null clears the listener.
     */
    fun setRemtoePairClick(listener: View.OnClickListener?) {
        actionClickListener = listener
    }

    fun setModeClick(listener: View.OnClickListener?) {
        iconClickListener = listener
    }
}
