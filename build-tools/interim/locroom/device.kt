// Interim placeholder, compiled only until module/device/DeviceSettingActivity.kt joins the build
// (pom.xml compiles this folder; delete this file then). It holds just what module/room uses of
// the real screen: its class and start.
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device

class DeviceSettingActivity : AppCompatActivity() {
    companion object {
        fun start(context: Activity?, device: Device?, tag: Boolean = false) {
            context?.startActivity(Intent(context, DeviceSettingActivity::class.java).putExtra("object", device).putExtra("tag", tag))
        }
    }
}
