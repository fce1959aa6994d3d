// Interim placeholder, compiled only until module/device/DeviceExistActivity.kt joins the build
// (pom.xml compiles this folder; delete this file then). It holds just what module/scene uses of
// the real screen: its class and the rule-mode start, with the extras and request code it uses.
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Rule

class DeviceExistActivity : AppCompatActivity() {
    companion object {
        fun startForRules(activity: Activity, ruleList: ArrayList<Rule>?) =
            activity.startActivityForResult(Intent(activity, DeviceExistActivity::class.java).putExtra("object", ruleList).putExtra("tag", 1), 3)
    }
}
