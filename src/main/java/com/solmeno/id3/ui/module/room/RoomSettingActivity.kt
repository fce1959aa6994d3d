/*
 * Lets the user create a new room or edit an existing one, depending on whether a Room came in the
 * launching intent. For an existing room, each change to the name, icon or devices goes to the SDK
 * right away, and the device list reloads in onStart. For a new room, the name, icon and picked
 * devices are kept in xmlModel and devices, filled in by onActivityResult. saveRoom then creates
 * the room from them and adds the devices after that. xmlModel is bound to the layout and is the
 * state that edits and requests read and write.
 */
package com.solmeno.id3.ui.module.room

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityRoomSettingBinding
import com.solmeno.id3.ui.module.device.DeviceExistActivity
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.PictureActivity
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingItemXmlModel
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.DeviceUtils
import unnamed.ImageLoader
import java.util.Locale

class RoomSettingActivity:BaseSingleRecyclerViewActivity<ActivityRoomSettingBinding>() {

    companion  object Launcher{
        /**
         * A null context does nothing. The Room goes under the "object" key that initViews reads
         * back, and a null Room opens the screen in create mode.
         */
        fun start(context: Activity?,item:Room?){
            context?.let {
                val intent = Intent(context,RoomSettingActivity::class.java)
                intent.putExtra("object",item)
                context.startActivity(intent)
            }
        }

    }

    private val xmlModel by lazy {
        RoomSettingXmlModel()
    }
    /**
     * Null means create mode, and most of the branches below test this.
     */
    private var room:Room ?=null
    /**
     * For an existing room this is loaded from the SDK in onStart. For a new room it is the list
     * returned by the device picker (request code 3), which finishAfterAdd sends after creation.
     */
    private var devices:ArrayList<Device> ?=null


    override fun initViews() {
        // A missing extra casts to null, which selects create mode and the "add new room" title.
        room = intent.getSerializableExtra("object") as Room?
        if (room == null){
            title = getString(R.string.title_add_new_room);
        }
    }

    override fun getRecyclerView(): RecyclerView {
         // binding is nullable, so this throws if it is called before the binding exists.
         return binding?.recyclerView!!
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_room_setting
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_setting
    }

    override fun initListeners() {
        // For a new room the name and logo passed on here are null.
        xmlModel.isNew.set(room == null)
        xmlModel.name.set(room?.name)
        xmlModel.icon.set(ImageLoader.load(this, room?.logo, ImageLoader.getRoomPicType()))
        xmlModel.nameClick = View.OnClickListener { editName(xmlModel.name.get()) }
        xmlModel.iconClick = View.OnClickListener { pickIcon() }
        xmlModel.deleteClick = View.OnClickListener { confirmDeleteRoom(room) }
        xmlModel.addDeviceClick = View.OnClickListener { addDevices(room) }
        binding?.model = xmlModel
    }

    /**
     * Items that are not a Device get an empty row model. The last row hides its divider: with 3
     * items, position 2 equals 3 - 1, so showDivider is false.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = RoomSettingItemXmlModel()
        if (item is Device) {
            model.deviceIcon.set(ImageLoader.load(this, item.deviceLogo, ImageLoader.getDevicePicType()))
            model.deviceName.set(DeviceUtils.getDeviceShortName(item))
            model.deleteClick = View.OnClickListener { confirmRemoveDevice(item) }
            if (position == requireAdapter().getItemCount() - 1) {
                model.showDivider.set(false)
            } else {
                model.showDivider.set(true)
            }
        }
        return model
    }

    private fun editName(name: String?) {
        // For an existing room, NameActivity reports the name through a callback and renameRoom
        // saves it while that screen is still open. For a new room, NameActivity is only started
        // for a result.
        if (room != null) {
            NameActivity.startWithCallback(this, name, 4) { renameRoom(it) }
        } else {
            NameActivity.startForResult(this, name, 4)
        }
    }

    private fun renameRoom(name: String?) {
        // The names are compared in lowercase, so renaming "Kitchen" to "kitchen" skips the
        // duplicate check. Any other name that hasRoomNamed finds is rejected through the
        // notifier, so NameActivity shows the error.
        if (name?.lowercase(Locale.getDefault()) != room?.name?.lowercase(Locale.getDefault()) && DeviceUtils.hasRoomNamed(name)) {
            val notifier = NameActivity.getNotifier()
            notifier?.fail?.invoke(getString(R.string.error_same_room_name))
            return
        }
        // On success the model and the local room both take the new name, so later checks compare
        // against it. On error the displayed name goes back to the room's own name.
        observe(id3Sdk.doRequestUpdateRoom(room?.code, name, null))
            .onSuccess {
                NameActivity.getNotifier()?.ok?.invoke()
                xmlModel.name.set(name)
                room?.name = name
            }
            .onError {
                NameActivity.getNotifier()?.fail?.invoke(it?.message)
                xmlModel.name.set(room?.name)
            }
    }

    private fun pickIcon() {
        // This follows the same split as editName: an existing room saves the picked icon through
        // applyIcon, and a new room only starts the picker.
        if (room != null) {
            PictureActivity.startForResult(this, ImageLoader.getRoomPicType()) { applyIcon(it) }
        } else {
            PictureActivity.start(this, ImageLoader.getRoomPicType())
        }
    }

    private fun confirmDeleteRoom(room: Room?) {
        // A room that still lists any device cannot be deleted, so only an info dialog is shown.
        if (requireAdapter().getItemCount() > 0) {
            CustomDialog.showInfo(this, getString(R.string.reminder), getString(R.string.dialog_message_can_not_delete_room))
        } else {
            CustomDialog.showYesCancel(this,
                getString(R.string.dialog_title_delete_room),
                getString(R.string.dialog_message_delete_room),
                getString(R.string.delete),
                DialogInterface.OnClickListener { dialog, which -> deleteRoom(room) }
            )
        }
    }

    private fun deleteRoom(room: Room?) {
        // Both callbacks dismiss this loading dialog, and a successful delete closes the activity.
        showDefaultLoading()
        id3Sdk.deleteRoom(room?.code)
            .onSuccess { onRoomDeleted(it) }
            .onError { showDeleteError(it) }
            .let { observe(it) };
    }

    private fun onRoomDeleted(obj: Boolean) {
        dismissLoadingDialog()
        finish()
    }

    private fun showDeleteError(error: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, error?.message)
    }

    private fun confirmRemoveDevice(device: Device) {
        CustomDialog.showYesCancel(this,
            getString(R.string.dialog_title_delete_room_device),
            getString(R.string.dialog_message_delete_room_device),
            getString(R.string.remove),
            DialogInterface.OnClickListener { dialog, which -> bindDevice(device) }
        )
    }

    /**
     * This runs when removing a device is confirmed. It sends the current home's code with the
     * device's mac and type. On success onDeviceBound drops only the adapter row.
     */
    private fun bindDevice(device: Device) {
        showDefaultLoading()
        id3Sdk.setDeviceStatus(id3Sdk.getCurrentHome()?.code, device.mac, device.deviceType)
            .onSuccess { onDeviceBound(device, it) }
            .onError { showBindError(it) }
            .let { observe(it) }
    }

    private fun onDeviceBound(device: Device, obj: Boolean) {
        dismissLoadingDialog()
        requireAdapter().remove(device)
    }

    private fun showBindError(error: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, error?.message)
    }

    private fun addDevices(room: Room?) {
        // A room being created has no devices yet and nothing to put them in: the picked devices
        // come back as the result (request code 3) and join the room once it is saved.
        if (room == null) {
            DeviceExistActivity.startWithRoom(this, null, devices ?: ArrayList(), null)
            return
        }
        // For an existing room the picked devices are added at once, and the picker learns the
        // outcome through noti.
        DeviceExistActivity.startWithRoom(this, room, devices) { selectedDevices ->
            id3Sdk.addDevicesToRoom(room.code, selectedDevices).onSuccess {
                DeviceExistActivity.noti?.ok?.invoke()
            }.onError {
                DeviceExistActivity.noti?.fail?.invoke(it?.message)
            }.let { observe(it) }
        }
    }


    private fun saveRoom() {
        // An empty or null name stops the save before any request.
        if (xmlModel.name.get().isNullOrEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_input_name))
            return
        }
        // The icon is sent only if it was changed, otherwise it stays null. A preset icon is sent
        // as its index as text (index 3 gives "3"), and a custom icon as the string form of the
        // icon value.
        var icon:String ?=null
        if (xmlModel.iconChanged.get()) {
            icon= if (xmlModel.presetIcon.get()) {
                xmlModel.presetIconIndex.get().toString()
            } else {
                 xmlModel.icon.get().toString()
            }
        }
        if (room == null) {
            showDefaultLoading()
            // The new room goes into the first zone of the current home, so an empty zone list
            // throws here.
            id3Sdk.createRoom(id3Sdk.getZones(id3Sdk.getCurrentHome().code)[0].code, xmlModel.name.get(), icon)
                .onSuccess { finishAfterAdd(it) }
                .onError { showAddError(it) }
                .let { observe(it) }
        } else {
            showDefaultLoading()
            id3Sdk.doRequestUpdateRoom(room?.code, xmlModel.name.get(), icon)
                .onSuccess { finishAfterUpdate(it) }
                .onError { showUpdateError(it) }
                .let { observe(it) }
        }
    }

    /**
     * The loading dialog stays up while the picked devices are added, and finishAfterUpdate
     * dismisses it. If adding fails, the room already exists but the screen stays open and shows
     * the error.
     */
    private fun finishAfterAdd(room: Room) {
        val picked = devices
        if (picked.isNullOrEmpty()) {
            dismissLoadingDialog()
            finish()
            return
        }
        // The devices picked while creating the room join it now.
        id3Sdk.addDevicesToRoom(room.code, picked)
            .onSuccess { finishAfterUpdate(room) }
            .onError { showAddError(it) }
            .let { observe(it) }
    }

    private fun showAddError(error: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, error?.message)
    }

    private fun finishAfterUpdate(room: Room) {
        dismissLoadingDialog()
        finish()
    }

    private fun showUpdateError(error: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, error?.message)
    }

    /**
     * The Device built here carries only mac and type. The adapter and devices remove whatever
     * entry equals it under Device's equality.
     */
    override fun onChildRemoveResult(ok: Boolean, error: ApiException?, mac: String?, type: String?) {
        if (ok) {
            dismissLoadingDialog()
            val removedDevice = Device()
            removedDevice.mac = mac
            removedDevice.deviceType = type
            requireAdapter().remove(removedDevice)
            devices?.remove(removedDevice)
        } else {
            dismissLoadingDialog()
            CustomDialog.showReminder(this, error?.message)
        }

    }

    private fun applyIcon(data: HashMap<String, Any>?) {
        // The "ico" value is shown right away, before the request answers. The "uri" value is sent
        // as the room's logo.
        xmlModel.icon.set(data?.get("ico"))
        id3Sdk.doRequestUpdateRoom(room?.code, xmlModel.name.get(), data?.get("uri").toString())
            .onSuccess { onIconSaved(it) }
            .onError { onIconError(it) }
            .let { observe(it) }
    }


    private fun onIconSaved(room: Room) {
        PictureActivity.getNoti()?.ok?.invoke()
    }

    /**
     * After PictureActivity is told of the failure, the shown icon goes back to the room's stored
     * logo.
     */
    private fun onIconError(error: ApiException?) {
        PictureActivity.getNoti()?.fail?.invoke(error?.message)
        xmlModel.icon.set(ImageLoader.load(this, room?.logo, ImageLoader.getRoomPicType()))
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and unknown request codes leave the state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1 -> {
                val name = data?.getStringExtra("object")
                // Unlike renameRoom, there is no exemption for the current name here; any name
                // hasRoomNamed finds is rejected.
                if (DeviceUtils.hasRoomNamed(name)) {
                    CustomDialog.showReminder(this, getString(R.string.error_same_room_name))
                    return
                }
                xmlModel.name.set(name)
            }

            2 -> {
                xmlModel.iconChanged.set(true)
                // The picker returns either a custom icon path or a preset icon index
                var icon: Any? = data?.getStringExtra("object")
                // With no string extra the pick is a preset. The displayed icon is then the int
                // "object" extra (default 0), and the index comes from "picInex".
                if (icon == null) {
                    icon = data?.getIntExtra("object", 0)
                    xmlModel.presetIcon.set(true)
                    xmlModel.presetIconIndex.set(data?.getIntExtra("picInex", 0)!!)
                } else {
                    xmlModel.presetIcon.set(false)
                }
                xmlModel.icon.set(icon)
            }

            3 -> {
                // The picked list replaces both devices and the adapter contents, and a missing
                // extra empties both.
                devices = data?.getSerializableExtra("object") as ArrayList<Device>?
                requireAdapter().replaceAll(devices ?: ArrayList())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (room == null && menu != null) {
            // The done item exists only in create mode, since an existing room saves each change
            // as it is made.
            menu.add(0, 2, 0, getString(R.string.done))?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item runs saveRoom; the item id is not checked.
        saveRoom()
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // This reloads on each start so that devices changed in other screens show up on return.
        // It throws if the SDK returns null.
        if (room != null) {
            devices = id3Sdk.getRoomDevices(room?.code)
            requireAdapter().replaceAll(devices!!)
        }
    }
}
