// Interim placeholder, compiled only until module/device/DeviceSettingActivity.kt joins the build (pom.xml
// lists this folder until then; delete this file when it joins). It holds just what module/device's
// add flows and module/hub use of the real screen: startWithRoom().
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room

class DeviceSettingActivity : AppCompatActivity() {
    companion object {
        fun startWithRoom(context: Activity, device: Device?, room: Room?) {
            val intent = Intent(context, DeviceSettingActivity::class.java)
            if (device != null) intent.putExtra("object", device)
            if (room != null) intent.putExtra("extra", room)
            intent.putExtra("tag", true)
            context.startActivity(intent)
        }
    }
}
