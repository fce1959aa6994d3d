// Interim placeholders, compiled only until module/hub joins the build (pom.xml compiles this
// folder; delete this file then). They hold just what module/location uses of the real classes:
// the hub settings' class and start, and the hub row's model.
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Device

class HubSettingActivity : AppCompatActivity() {
    companion object {
        fun launch(activity: Activity, device: Device?, homeCode: String?) =
            activity.startActivity(Intent(activity, HubSettingActivity::class.java).putExtra("object", device).putExtra("extra", homeCode))
    }
}
