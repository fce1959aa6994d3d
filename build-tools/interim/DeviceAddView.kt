// Interim placeholder, compiled only until module/home/DeviceAddView.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real add-device sheet: its class and showDeviceDialog.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import com.solmeno.id3.sdk.data.Room

class DeviceAddView(private val context: Activity) {
    fun showDeviceDialog(room: Room? = null) {
    }
}
