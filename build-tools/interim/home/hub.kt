// Interim placeholders, compiled only until module/hub joins the build (pom.xml compiles this
// folder; delete this file then, and the folder with its last file and its pom.xml entries).
// They hold just what module/home uses of the real screens: their classes and the starts it
// calls, with the extras the real ones put.
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class HubManageActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, HubManageActivity::class.java))
    }
}

class HubAddActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity?) = activity?.startActivity(Intent(activity, HubAddActivity::class.java))
        fun startWithHomeCode(activity: Activity?, homeCode: String?) =
            activity?.startActivity(Intent(activity, HubAddActivity::class.java).putExtra("extra", homeCode))
    }
}
