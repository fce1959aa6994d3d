// Interim placeholder, compiled only until module/home/PictureActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class, notifier and starters.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.ui.app.Noti

class PictureActivity : AppCompatActivity() {
    companion object Launcher {
        private var pickCallback: ((HashMap<String, Any>) -> Unit)? = null
        private var noti: Noti? = null

        fun start(activity: Activity, picType: Int) {
            activity.startActivityForResult(Intent(activity, PictureActivity::class.java).putExtra("pictype", picType), 2)
        }

        fun startForResult(activity: Activity, picType: Int, callback: ((HashMap<String, Any>) -> Unit)?) {
            start(activity, picType)
            pickCallback = callback
        }

        fun getNoti(): Noti? = noti
    }
}
