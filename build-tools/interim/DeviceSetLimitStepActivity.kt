// Interim placeholder, compiled only until module/device/DeviceSetLimitStepActivity.kt joins the build (pom.xml
// lists this folder until then; delete this file when it joins). It holds just what module/device's
// add flows and module/hub use of the real screen: start().
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room

class DeviceSetLimitStepActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, device: Device?, room: Room?) {
            val intent = Intent(activity, DeviceSetLimitStepActivity::class.java)
            if (device != null) intent.putExtra("object", device)
            if (room != null) intent.putExtra("extra", room)
            activity.startActivity(intent)
        }
    }
}
