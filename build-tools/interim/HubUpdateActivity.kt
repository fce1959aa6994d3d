// Interim placeholder, compiled only until module/hub/HubUpdateActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what the base uses of the real screen: start().
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.Device

class HubUpdateActivity : AppCompatActivity() {
    companion object Launcher {
        fun start(activity: Activity, hub: Device?, version: AppVersion?) {
            val intent = Intent(activity, HubUpdateActivity::class.java)
            intent.putExtra("object", hub)
            intent.putExtra("extra", version)
            activity.startActivityForResult(intent, 0x11)
        }
    }
}
