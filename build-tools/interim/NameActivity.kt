// Interim placeholder, compiled only until module/home/NameActivity.kt joins the build (pom.xml
// lists this folder until then; delete this file when it joins). It holds just what module/device's
// add flows and module/hub use of the real screen: startForResult(), startWithCallback() and
// getNotifier().
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.ui.app.Noti

class NameActivity : AppCompatActivity() {
    companion object {
        fun getNotifier(): Noti? = null

        fun startForResult(activity: Activity, name: String?, tip: Int) {
            val intent = Intent(activity, NameActivity::class.java)
            name?.let { intent.putExtra("object", it) }
            intent.putExtra("tag", tip)
            activity.startActivityForResult(intent, 1)
        }

        fun startWithCallback(activity: Activity, name: String?, tip: Int?, done: ((String) -> Unit)?) {
            startForResult(activity, name, tip ?: 0)
        }
    }
}
