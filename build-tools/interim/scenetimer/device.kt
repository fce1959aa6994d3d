// Interim placeholder, compiled only until module/device/DeviceExistActivity.kt joins the build
// (pom.xml compiles this folder; delete this file then). It holds just what module/scene uses of
// the real screen: its class and the rule-mode start, with the extras and request code it uses;
// and what module/room uses: the device-mode start and the notifier.
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.app.Noti
import java.io.Serializable

class DeviceExistActivity : AppCompatActivity() {
    companion object {
        var noti: Noti? = null
            private set

        fun startWithRoom(activity: Activity, room: Room?, deviceList: ArrayList<Device>?, done: ((ArrayList<Device>) -> Unit)?) =
            activity.startActivityForResult(Intent(activity, DeviceExistActivity::class.java).putExtra("extra", room)
                .putExtra("object", deviceList as Serializable).putExtra("tag", 0), 3)

        fun startForRules(activity: Activity, ruleList: ArrayList<Rule>?) =
            activity.startActivityForResult(Intent(activity, DeviceExistActivity::class.java).putExtra("object", ruleList).putExtra("tag", 1), 3)
    }
}
