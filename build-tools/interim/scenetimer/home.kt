// Interim placeholders, compiled only until module/home joins the build (pom.xml compiles this
// folder; delete this file then). They hold just what module/scene uses of the real screens:
// their classes and the starts it calls, with the extras and request codes the real ones use.
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class NameActivity : AppCompatActivity() {
    companion object {
        fun startForResult(activity: Activity, name: String?, tip: Int) =
            activity.startActivityForResult(Intent(activity, NameActivity::class.java).putExtra("object", name).putExtra("tag", tip), 1)
    }
}

class PictureActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, picType: Int) =
            activity.startActivityForResult(Intent(activity, PictureActivity::class.java).putExtra("pictype", picType), 2)
    }
}
