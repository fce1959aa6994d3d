// Interim placeholder, compiled only until module/home/MainActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what the base and module/login use of the real screen: its class and start().
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
