// Interim placeholders, compiled only until module/device joins the build (pom.xml compiles this
// folder; delete this file then, and the folder with its last file and its pom.xml entries).
// They hold just what module/home uses of the real screens: their classes and the starts it
// calls, with the extras the real ones put.
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Room

class DeviceManageActivity2 : AppCompatActivity() {
    companion object {
        fun launch(activity: Activity) = activity.startActivity(Intent(activity, DeviceManageActivity2::class.java))
    }
}

class DeviceAddActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, DeviceAddActivity::class.java))
        fun startWithRoom(activity: Activity, room: Room?) =
            activity.startActivity(Intent(activity, DeviceAddActivity::class.java).putExtra("object", room))
    }
}

class DeviceAddWifiCurtainActivity : AppCompatActivity() {
    companion object {
        fun launch(activity: Activity) = activity.startActivity(Intent(activity, DeviceAddWifiCurtainActivity::class.java))
        fun launchWithRoom(activity: Activity, room: Room?) =
            activity.startActivity(Intent(activity, DeviceAddWifiCurtainActivity::class.java).putExtra("object", room))
    }
}

class DeviceAddWifiModuleActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, DeviceAddWifiModuleActivity::class.java))
        fun startWithRoom(activity: Activity, room: Room?) =
            activity.startActivity(Intent(activity, DeviceAddWifiModuleActivity::class.java).putExtra("object", room))
    }
}

class DeviceAddWifiTubularMotorActivity : AppCompatActivity() {
    companion object {
        fun launch(activity: Activity) = activity.startActivity(Intent(activity, DeviceAddWifiTubularMotorActivity::class.java))
        fun launch(activity: Activity, room: Room?) =
            activity.startActivity(Intent(activity, DeviceAddWifiTubularMotorActivity::class.java).putExtra("object", room))
    }
}
