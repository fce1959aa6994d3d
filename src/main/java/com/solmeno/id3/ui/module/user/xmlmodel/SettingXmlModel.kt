/*
 * Holds the settings screen's name, icon and client-info strings and ten click listeners. The
 * strings are nullable ObservableFields that start null, and assigning one refreshes bound views.
 * Each listener can only be assigned through its set... method, which wraps a lambda in a
 * View.OnClickListener and replaces any earlier one.
 */
package com.solmeno.id3.ui.module.user.xmlmodel

import android.view.View
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Settings: the user's name and picture, this client's version, and the rows' clicks.
 */
class SettingXmlModel : BaseXmlModel() {
    val name = ObservableField<String?>()
    /**
     * The picture is held as a String rather than a Drawable.
     */
    val icon = ObservableField<String?>()
    val clientInfo = ObservableField<String?>()

    /**
     * The private setters route assignment through the set... methods below, and until one of them
     * runs its listener stays null.
     */
    var nameClick: View.OnClickListener? = null
        private set
    var iconClick: View.OnClickListener? = null
        private set
    var changePasswordClick: View.OnClickListener? = null
        private set
    var checkUpdateClick: View.OnClickListener? = null
        private set
    var reportClick: View.OnClickListener? = null
        private set
    var aboutClick: View.OnClickListener? = null
        private set
    var signOutClick: View.OnClickListener? = null
        private set
    var cancellationClick: View.OnClickListener? = null
        private set
    var permissionClick: View.OnClickListener? = null
        private set
    var feedbackClick: View.OnClickListener? = null
        private set

    fun setNameClick(click: (View) -> Unit) {
        nameClick = View.OnClickListener(click)
    }

    fun setIconClick(click: (View) -> Unit) {
        iconClick = View.OnClickListener(click)
    }

    fun setChangePasswordClick(click: (View) -> Unit) {
        changePasswordClick = View.OnClickListener(click)
    }

    fun setCheckUpdateClick(click: (View) -> Unit) {
        checkUpdateClick = View.OnClickListener(click)
    }

    fun setReportClick(click: (View) -> Unit) {
        reportClick = View.OnClickListener(click)
    }

    fun setAboutClick(click: (View) -> Unit) {
        aboutClick = View.OnClickListener(click)
    }

    fun setSignOutClick(click: (View) -> Unit) {
        signOutClick = View.OnClickListener(click)
    }

    fun setCancellationClick(click: (View) -> Unit) {
        cancellationClick = View.OnClickListener(click)
    }

    fun setPermissionClick(click: (View) -> Unit) {
        permissionClick = View.OnClickListener(click)
    }

    fun setFeedbackClick(click: (View) -> Unit) {
        feedbackClick = View.OnClickListener(click)
    }
}
