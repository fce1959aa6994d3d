/*
 * Holds the observable state a home's settings screen binds to: the name, flags that choose which
 * sections show, the coordinates with their text, and four click listeners. Each listener has a
 * private setter, so the screen can install it only through the matching set…Click method, which
 * wraps a lambda in a View.OnClickListener.
 */
package com.solmeno.id3.ui.module.location.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableDouble
import androidx.databinding.ObservableField
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * A home's settings (activity_location_setting). newHome: the home is being created; isNewHome: a
 * shared home the user does not own, which is shown read-only.
 */
class LocationSettingXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val newHome = ObservableBoolean(false)
    val isNewHome = ObservableBoolean(false)
    val showDelete = ObservableBoolean(false)
    val showAccounts = ObservableBoolean(false)
    val showAddAccount = ObservableBoolean(false)
    val showLocation = ObservableBoolean(false)
    /**
     * ObservableDouble() starts at 0.0, so both coordinates read 0.0 until the screen sets them.
     */
    val latitude = ObservableDouble()
    val longitude = ObservableDouble()
    val locationText = ObservableField<String>()

    /**
     * Stays null until setNameClick is called, and the layout then gets a null listener.
     */
    var nameClick: View.OnClickListener? = null
        private set
    var locationClick: View.OnClickListener? = null
        private set
    var deleteClick: View.OnClickListener? = null
        private set
    var addAccountClick: View.OnClickListener? = null
        private set

    fun setNameClick(click: (View) -> Unit) {
        nameClick = View.OnClickListener(click)
    }

    fun setLocationClick(click: (View) -> Unit) {
        locationClick = View.OnClickListener(click)
    }

    fun setDeleteClick(click: (View) -> Unit) {
        deleteClick = View.OnClickListener(click)
    }

    fun setAddAccountClick(click: (View) -> Unit) {
        addAccountClick = View.OnClickListener(click)
    }
}
