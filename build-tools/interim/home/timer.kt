// Interim placeholders, compiled only until module/timer joins the build (pom.xml compiles this
// folder; delete this file then, and the folder with its last file and its pom.xml entries).
// They hold just what module/home uses of the real screens: their classes and the starts it
// calls, with the extras the real ones put.
package com.solmeno.id3.ui.module.timer

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Timer

class TimerAddActivity : AppCompatActivity() {
    companion object {
        fun startDeviceTimer(activity: Activity) =
            activity.startActivity(Intent(activity, TimerAddActivity::class.java).putExtra("tag", 0))
        fun startSceneTimer(activity: Activity) =
            activity.startActivity(Intent(activity, TimerAddActivity::class.java).putExtra("tag", 1))
    }
}

