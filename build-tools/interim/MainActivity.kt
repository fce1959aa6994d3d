// Interim placeholder, compiled only until module/home/MainActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what the base, module/login and module/user use of the real screen: its class and starts.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }

        fun startFrom(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("from", true))
        }

        fun startWithTag(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("tag", true))
        }
    }
}
