// Interim placeholders, compiled only until module/home joins the build (pom.xml compiles this
// folder; delete this file then, and the folder with it). They hold just what module/user uses of
// the real screens: their classes and the starts it calls, with the extras the real ones put.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.ui.app.Noti

class NameActivity : AppCompatActivity() {
    companion object {
        private var notifier: Noti? = null

        fun getNotifier(): Noti? = notifier

        fun startWithCallback(activity: Activity, name: String?, tip: Int?, done: ((String) -> Unit)?) {
            val intent = Intent(activity, NameActivity::class.java)
            name?.let { intent.putExtra("object", it) }
            tip?.let { intent.putExtra("tag", it) }
            activity.startActivityForResult(intent, 1)
        }
    }
}

class PictureCropActivity : AppCompatActivity() {
    companion object {
        const val requestCode = 258

        fun getRequestCode() = requestCode

        fun start(activity: Activity, uri: Uri?) {
            val intent = Intent(activity, PictureCropActivity::class.java)
            uri?.let { intent.putExtra("object", it) }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
