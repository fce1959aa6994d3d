// Interim placeholder, compiled only until module/device/DevicePositionActivity.kt joins the build (pom.xml
// lists this folder until then; delete this file when it joins). It holds just what module/device's
// add flows and module/hub use of the real screen: launchOpenPositionFromSettings() and
// launchClosePositionFromSettings().
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room

class DevicePositionActivity : AppCompatActivity() {
    companion object {
        fun launchOpenPositionFromSettings(activity: Activity, device: Device?, room: Room?) {
            launch(activity, device, room, 1)
        }

        fun launchClosePositionFromSettings(activity: Activity, device: Device?, room: Room?) {
            launch(activity, device, room, 2)
        }

        private fun launch(activity: Activity, device: Device?, room: Room?, tag: Int) {
            val intent = Intent(activity, DevicePositionActivity::class.java)
            if (device != null) intent.putExtra("object", device)
            if (room != null) intent.putExtra("extra", room)
            intent.putExtra("tag", tag)
            intent.putExtra("from", true)
            activity.startActivity(intent)
        }
    }
}
