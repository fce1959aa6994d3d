// Interim placeholder, compiled only until module/room/RoomChooseActivity.kt joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real screen: its class, notifier and starters.
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.app.Noti

class RoomChooseActivity : AppCompatActivity() {
    companion object {
        private var notiHandler: Noti? = null
        private var onRoomSelected: ((room: Room) -> Unit)? = null

        val noti get() = notiHandler

        fun start(activity: Activity, room: Room?) {
            activity.startActivityForResult(Intent(activity, RoomChooseActivity::class.java).putExtra("object", room), 3)
        }

        fun startWithCallback(activity: Activity, room: Room?, done: ((room: Room) -> Unit)?) {
            start(activity, room)
            onRoomSelected = done
        }
    }
}
