// Interim placeholder, compiled only until module/home/NameActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class, notifier and starters.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.ui.app.Noti

class NameActivity : AppCompatActivity() {
    companion object {
        private var notifier: Noti? = null
        private var doneCallback: ((String) -> Unit)? = null

        fun getNotifier(): Noti? = notifier

        fun startForResult(activity: Activity, name: String?, tip: Int) {
            activity.startActivityForResult(Intent(activity, NameActivity::class.java).putExtra("object", name).putExtra("tag", tip), 1)
        }

        fun startWithCallback(activity: Activity, name: String?, tip: Int?, done: ((String) -> Unit)?) {
            activity.startActivityForResult(Intent(activity, NameActivity::class.java).putExtra("object", name).putExtra("tag", tip), 1)
            doneCallback = done
        }
    }
}
