/*
 * Holds the observable state and the click and seek-bar handlers for the timer settings screen,
 * and nothing in it computes or validates. Every value is an ObservableBoolean, ObservableInt or
 * ObservableField, so assigning one notifies whatever is bound to it. The screen's controller
 * writes each handler once through the matching set... method, and bindings read it back through
 * the getter. The set... methods wrap a lambda in a View.OnClickListener or store a seek-bar
 * listener as given. The two angle listeners are plain public vars instead.
 */
package com.solmeno.id3.ui.module.timer.xmlmodel

import android.graphics.drawable.Drawable
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.solmeno.id3.ui.view.TimerSeekBar

/**
 * The timer settings screen (activity_timer_setting): when it runs (a time on the wheels, or
 * sunrise/sunset with an offset), and what the device does then: a switch, open/close/pause, a
 * position (and angle), top and bottom positions, or the favourite position.
 */
class TimerSettingXmlModel : BaseXmlModel() {
    val editable = ObservableBoolean(false)
    val checked = ObservableBoolean(false)

    /**
     * These three flags are independent booleans that all start false, so any choice between
     * absolute time, sunrise and sunset is made by whoever sets them.
     */
    val absoluteTime = ObservableBoolean(false)
    val sunrise = ObservableBoolean(false)
    val sunset = ObservableBoolean(false)
    /**
     * The hour, minute and amPmIndex numbers sit apart from the three option lists below, and
     * setting one does not update the others.
     */
    val hour = ObservableInt(0)
    val minute = ObservableInt(0)
    val amPmIndex = ObservableInt(0)
    val hourList = ObservableField<List<String>>()
    val minuteList = ObservableField<List<String>>()
    val amPmList = ObservableField<List<String>>()
    /**
     * The offset number and its text are separate observables that both start unset, so whoever
     * changes timeOffset must also set offsetText.
     */
    val timeOffset = ObservableInt(0)
    val offsetText = ObservableField<String>()

    val deviceVisible = ObservableBoolean(false)
    val deviceName = ObservableInt(0)
    val deviceTypeIcon = ObservableInt(0)
    val statusText = ObservableField<String>()
    val operation = ObservableInt(0)
    val positionBottom = ObservableInt(0)
    val angle = ObservableInt(0)
    /**
     * These two start at 1 rather than 0, unlike the other ints here.
     */
    val stepSize = ObservableInt(1)
    val statusColumns = ObservableInt(1)

    val switchMode = ObservableBoolean(false)
    val switchOn = ObservableBoolean(false)
    val dualPosition = ObservableBoolean(false)
    val singleControl = ObservableBoolean(false)
    val angleAvailable = ObservableBoolean(false)
    val angleMode = ObservableBoolean(false)
    val statusMode = ObservableBoolean(false)
    val specialAngle = ObservableBoolean(false)
    val favoriteVisible = ObservableBoolean(false)
    val favorite = ObservableBoolean(false)

    val openIcon = ObservableField<Drawable>()
    val closeIcon = ObservableField<Drawable>()
    val stopIcon = ObservableField<Drawable>()
    val leftStatusDrawable = ObservableField<Drawable>()
    val rightStatusDrawable = ObservableField<Drawable>()

    /** Told after an angle button set the angle to its end. */
    var angleLeftListener: View.OnClickListener? = null
    /**
     * The angle listeners have public setters and are assigned directly, while every listener
     * below can only be assigned through its set... method.
     */
    var angleRightListener: View.OnClickListener? = null

    /**
     * Each listener starts null and stays null until its set... method runs, and each later call
     * replaces the earlier listener.
     */
    var switchClick: View.OnClickListener? = null
        private set
    var openClick: View.OnClickListener? = null
        private set
    var closeClick: View.OnClickListener? = null
        private set
    var pauseClick: View.OnClickListener? = null
        private set
    var favoriteClick: View.OnClickListener? = null
        private set
    var leftStatusClick: View.OnClickListener? = null
        private set
    var rightStatusClick: View.OnClickListener? = null
        private set
    var centerStatusClick: View.OnClickListener? = null
        private set
    var angleLeftStatusClick: View.OnClickListener? = null
        private set
    var angleRightStatusClick: View.OnClickListener? = null
        private set
    var deleteClick: View.OnClickListener? = null
        private set
    /**
     * The three DeviceSeekBar listeners share one interface type, while the offset listener below
     * uses TimerSeekBar's interface, so each belongs to its own kind of bar.
     */
    var seekBarListener: DeviceSeekBar.OnProgressChangeListener? = null
        private set
    var angleSeekBarListener: DeviceSeekBar.OnProgressChangeListener? = null
        private set
    var tdbuSeekBarListener: DeviceSeekBar.OnProgressChangeListener? = null
        private set
    var offsetSeekBarListener: TimerSeekBar.OnSeekBarChangeListener? = null
        private set

    /**
     * The Kotlin lambda is wrapped through the View.OnClickListener SAM constructor, so a binding
     * can hand it to a view as an ordinary click listener.
     */
    fun setSwitchClick(click: (View) -> Unit) {
        switchClick = View.OnClickListener(click)
    }

    fun setOpenClick(click: (View) -> Unit) {
        openClick = View.OnClickListener(click)
    }

    fun setCloseClick(click: (View) -> Unit) {
        closeClick = View.OnClickListener(click)
    }

    fun setPauseClick(click: (View) -> Unit) {
        pauseClick = View.OnClickListener(click)
    }

    fun setFavoriteClick(click: (View) -> Unit) {
        favoriteClick = View.OnClickListener(click)
    }

    fun setOnLeftStatusClick(click: (View) -> Unit) {
        leftStatusClick = View.OnClickListener(click)
    }

    fun setOnRightStatusClick(click: (View) -> Unit) {
        rightStatusClick = View.OnClickListener(click)
    }

    fun setOnCenterStatusClick(click: (View) -> Unit) {
        centerStatusClick = View.OnClickListener(click)
    }

    fun setOnAngleLeftStatusClick(click: (View) -> Unit) {
        angleLeftStatusClick = View.OnClickListener(click)
    }

    fun setOnAngleRightStatusClick(click: (View) -> Unit) {
        angleRightStatusClick = View.OnClickListener(click)
    }

    fun setDeleteClick(click: (View) -> Unit) {
        deleteClick = View.OnClickListener(click)
    }

    fun setOnSeekBarChange(listener: DeviceSeekBar.OnProgressChangeListener) {
        seekBarListener = listener
    }

    fun setOnAngleSeekBarChange(listener: DeviceSeekBar.OnProgressChangeListener) {
        angleSeekBarListener = listener
    }

    fun setOnTDBUSeekBarChange(listener: DeviceSeekBar.OnProgressChangeListener) {
        tdbuSeekBarListener = listener
    }

    fun setOnOffsetSeekBarChange(listener: TimerSeekBar.OnSeekBarChangeListener) {
        offsetSeekBarListener = listener
    }
}
