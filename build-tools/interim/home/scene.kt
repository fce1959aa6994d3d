// Interim placeholders, compiled only until module/scene joins the build (pom.xml compiles this
// folder; delete this file then, and the folder with its last file and its pom.xml entries).
// They hold just what module/home uses of the real screens: their classes and the starts it
// calls, with the extras the real ones put.
package com.solmeno.id3.ui.module.scene

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Scene

class SceneManagerActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, SceneManagerActivity::class.java))
    }
}

