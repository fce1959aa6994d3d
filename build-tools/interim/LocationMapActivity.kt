// Interim placeholder, compiled only until module/location/LocationMapActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class and start.
package com.solmeno.id3.ui.module.location

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Home

class LocationMapActivity : AppCompatActivity() {
    companion object Launcher {
        fun start(activity: Activity, home: Home) {
            activity.startActivity(Intent(activity, LocationMapActivity::class.java).putExtra("object", home))
        }
    }
}
