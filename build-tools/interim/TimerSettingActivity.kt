// Interim placeholder, compiled only until module/timer/TimerSettingActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class and startForDevice.
package com.solmeno.id3.ui.module.timer

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Timer

class TimerSettingActivity : AppCompatActivity() {
    companion object {
        fun startForDevice(activity: Activity, timer: Timer?, device: Device?) {
            activity.startActivityForResult(Intent(activity, TimerSettingActivity::class.java).putExtra("object", timer).putExtra("extra", device), 4)
        }
    }
}
