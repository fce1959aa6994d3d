// Interim placeholder, compiled only until module/device/DeviceUpdateWifiModuleActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class and start.
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device

class DeviceUpdateWifiModuleActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, device: Device?) {
            activity.startActivity(Intent(activity, DeviceUpdateWifiModuleActivity::class.java).putExtra("object", device))
        }
    }
}
