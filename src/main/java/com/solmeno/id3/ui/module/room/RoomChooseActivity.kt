/*
 * Lists the SDK's rooms, checks the room passed in the "object" extra, and lets the user pick
 * another. Without a callback, the pick is returned as the activity result. With a callback, the
 * pick goes to the callback under a loading dialog, and the screen waits for the caller to report
 * through noti. The callback and the handler behind noti live in the companion, so every instance
 * shares them; onStart installs the handler and onDestroy clears both.
 */
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.Intent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityRoomChooseBinding
import com.solmeno.id3.ui.module.room.xmlmodel.RoomChooseItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ImageLoader
import unnamed.ResourceUtils

class RoomChooseActivity : BaseSingleRecyclerViewActivity<ActivityRoomChooseBinding>() {

    /**
     * Null when started without a room, in which case no row is checked.
     */
    private var selectedRoom: Room? = null

    fun dismissAndFinish() {
        dismissLoadingDialog()
        finish()
    }

    override fun createModel(position: Int, data: Any?, binding: ViewDataBinding): BaseXmlModel {
        return RoomChooseItemXmlModel().also { model ->
            if (data is Room) {
                model.nameField.set(data.name)
                model.logoField.set(ImageLoader.load(this, data.logo, ImageLoader.getRoomPicType()))
                // Uses Room equality, so the check mark follows how Room defines equals.
                if (data == selectedRoom)
                    model.checkIcon.set(
                        ResourceUtils.getDrawable(
                            this,
                            R.drawable.ic_cb_checked
                        )
                    )
                else
                    model.checkIcon.set(null)

                model.setItemClick {
                    selectRoom(data)
                }
                // Only the last row hides its divider; with 4 rooms, position 3 is the one without
                // it.
                if (position == requireAdapter().itemCount - 1)
                    model.showDivider.set(false)
                else
                    model.showDivider.set(true)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_choose
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared statics so a later instance does not inherit this callback or a
        // handler bound to this destroyed activity.
        notiHandler = null
        onRoomSelected = null
    }

    override fun initViews() {
    }

    override fun initData() {
        selectedRoom = intent.getSerializableExtra("object") as Room?
    }

    override fun initListeners() {
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_room_choose
    }

    override fun getRecyclerView(): RecyclerView {
        return binding!!.recyclerView
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    private fun selectRoom(room: Room) {
        // Tapping the checked room does nothing, so no loading dialog or result is produced.
        if (selectedRoom == room)
            return

        // With a callback the caller handles the change and reports back through noti; a failed
        // change leaves the room selected before, so the same room can be tapped again
        if (onRoomSelected != null) {
            showDefaultLoading()
            onRoomSelected?.invoke(room)
        } else {
            selectedRoom = room
            val intent = Intent()
            intent.putExtra("object", room)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showError(msg: String?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, msg)
    }

    override fun onStart() {
        super.onStart()
        // Reloads the rooms on every start, so changes made while the screen was stopped appear.
        requireAdapter().replaceAll(id3Sdk.rooms)
        // ok closes the loading dialog and finishes; fail shows the message in a reminder dialog
        // and keeps the screen open for another pick.
        notiHandler = object : Notifier {
            override var ok: (() -> Unit)? = {
                dismissAndFinish()
            }
            override var fail: ((String?) -> Unit)? = {
                showError(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {

        private var notiHandler: Notifier? = null

        private var onRoomSelected: ((room: Room) -> Unit)? = null

        /**
         * Null until an instance has started, and again after onDestroy.
         */
        val noti get() = notiHandler

        fun setCallback(done: ((room: Room) -> Unit)?) {
            onRoomSelected = done
        }

        /**
         * The caller reads the chosen room from the "object" extra of the RESULT_OK data for
         * request code 3.
         */
        fun start(activity: Activity, room: Room?) {
            val intent = Intent(activity, RoomChooseActivity::class.java)
            if (room != null) intent.putExtra("object", room)
            activity.startActivityForResult(intent, 3)
        }

        /**
         * Storing done makes selectRoom take the callback path instead of returning a result.
         */
        fun startWithCallback(activity: Activity, room: Room?, done: ((room: Room) -> Unit)?) {
            val intent = Intent(activity, RoomChooseActivity::class.java)
            if (room != null) intent.putExtra("object", room)
            activity.startActivityForResult(intent, 3)
            setCallback(done)
        }
    }
}
