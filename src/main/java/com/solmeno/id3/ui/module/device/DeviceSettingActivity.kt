/*
 * Shows and edits the settings of one device: name, picture, room, limit positions, timers,
 * firmware, Wi-Fi, switch mode, tilt and rotation. The activity keeps a single
 * DeviceSettingXmlModel bound to the layout, and the base class's recycler view lists the device's
 * timers, each row built by createModel. initViews reads the room, device and add-mode extras, and
 * initListeners and initData depend on them, so it must run first. In add mode, edits collect
 * locally through result-based pickers and are sent on Done by onSaveClick; otherwise each
 * picker's callback saves at once through id3Sdk. onActivityResult and onDeviceCommands reload the
 * device from the SDK and refresh the model's limit flags.
 */
package com.solmeno.id3.ui.module.device

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceSettingBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSettingXmlModel
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.home.PictureActivity
import com.solmeno.id3.ui.module.hub.HubUpdateActivity
import com.solmeno.id3.ui.module.location.LocationMapActivity
import com.solmeno.id3.ui.module.room.RoomChooseActivity
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel
import com.solmeno.id3.ui.module.timer.TimerSettingActivity
import com.solmeno.id3.ui.view.CustomDialog

import com.smarthome.app.amigoconnect.R

import pub.devrel.easypermissions.EasyPermissions

import unnamed.ApiException
import unnamed.DevicePositionStore
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ToastUtils

import java.io.Serializable
import java.util.Locale

/**
 * The recycler rows use item_scene_device and are filled only for Timer items; the list is
 * replaced from the SDK in onStart.
 */
class DeviceSettingActivity : BaseSingleRecyclerViewActivity<ActivityDeviceSettingBinding>() {

    companion object 
    {
        // A null activity does nothing. The device is put under "object" only when present, and no
        // "tag" extra is set, so the screen opens in edit mode. The "from" flag is read in
        // updateDeviceState, where true lets an offline subset device through without the offline
        // reminder.
        fun start(context: Activity?, device: Device?, tag: Boolean = false) {
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, DeviceSettingActivity::class.java)
            if (device != null) intent.putExtra("object", device as Serializable)
            intent.putExtra("from", tag)
            context.startActivity(intent)
        }

        // Sets "tag" to true, so initViews turns on add mode; the room under "extra" becomes the
        // preselected room shown in initListeners.
        fun startWithRoom(context: Activity, device: Device?, room: Room?) {
            val intent = Intent()
            intent.setClass(context, DeviceSettingActivity::class.java)
            if (device != null) intent.putExtra("object", device as Serializable)
            if (room != null) intent.putExtra("extra", room as Serializable)
            intent.putExtra("tag", true)
            context.startActivity(intent)
        }
    }
    
    /**
     * True only when the "tag" extra was set. It sends pickers down the result-based path, hides
     * the back arrow, adds the Done menu item and keeps controlEnabled from being switched on.
     */
    private var addMode: Boolean = false
    private var room: Room? = null
    private var device: Device? = null
    /**
     * -1 means none. operateDevice stores the sent operation here on success, and onDeviceCommands
     * acts only on 5, then resets it to -1.
     */
    private var pendingOperation: Int = -1
    
    /**
     * Created on first access; getXmlModel and the layout binding share this one instance.
     */
    private val viewModel: DeviceSettingXmlModel by lazy { DeviceSettingXmlModel() }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_setting
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_scene_device
    }

    override fun getRecyclerView(): RecyclerView {
        // Throws if called before the binding exists, so the base class must inflate the layout
        // first.
        return binding?.recyclerView!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun initData() {
        // Copied to a local so the null check gives a smart cast on the mutable field.
        val device = this.device
        if (device != null) {
            updateDeviceState(device)
        }
    }

    override fun initViews() {
        room = intent.getSerializableExtra("extra") as Room?
        device = intent.getSerializableExtra("object") as Device?
        addMode = intent.getBooleanExtra("tag", false)
        if (addMode) {
            title = getString(R.string.title_add_device)
            viewModel!!.iconEnabled.set(true)
            viewModel!!.isPresetIcon.set(true)
        } else {
            // In edit mode room is never null: a device with no room in the SDK gets the
            // unassigned room, which saveName then treats as the home-keyed case.
            room = id3Sdk!!.getRoom(device) ?: DeviceUtils.createUnassignedRoom(this)
            if (TextUtils.isEmpty(device?.deviceAlias ?: "")) {
                val mac = device?.mac ?: ""
                // The fallback name is the last four characters of the MAC, so "AABBCCDDEEFF"
                // gives "EEFF"; a shorter MAC is taken whole.
                mac.takeLast(4).also {
                    viewModel!!.name.set(it)
                    saveName(it)
                }
            }
        }
    }

    public override fun initTitleBar() {
        super.initTitleBar()
        // In add mode the user leaves through the Done item, which runs onSaveClick.
        if (addMode) setTitleBackVisible(false)
    }

    fun pickPicture() {
        // In add mode, or with no device, nothing is uploaded here. Otherwise the picker's
        // callback hands its map to uploadPicture, which saves it at once.
        if (device == null || addMode) PictureActivity.start(this, ImageLoader.getDevicePicType())
        else PictureActivity.startForResult(
            this,
            ImageLoader.getDevicePicType()
        ) { map: HashMap<String, Any>? -> uploadPicture(map) }
    }

    fun saveName(name: String?) {
        // The name check is case-insensitive in the default locale and skips the device's own
        // alias. With alias "Kitchen", "KITCHEN" is saved even if hasDeviceNamed would match it,
        // while a name held by another device is refused through NameActivity's notifier.
        if (name?.lowercase(Locale.getDefault()) != device?.deviceAlias?.lowercase(Locale.getDefault()) && DeviceUtils.hasDeviceNamed(name)) {
            NameActivity.getNotifier()?.fail?.invoke(getString(R.string.error_same_device_name))
            return
        }
        // A device in the home room is keyed by the current home's code and saved through
        // addDevice. Any other room goes through updateDevice with the selected room's code. On
        // failure the shown name reverts to the device's stored name.
        val code = if (DeviceUtils.isUnassignedRoom(
                this,
                room
            )
        ) id3Sdk!!.getCurrentHome()!!.code else viewModel!!.room.get()?.code
        if (DeviceUtils.isUnassignedRoom(this, room)) id3Sdk!!.addDevice(
            device?.mac,
            device?.deviceType,
            name,
            null,
            code
        )!!.onSuccess { device: Device? ->
            NameActivity.getNotifier()?.ok?.invoke()
            // The shown name changes only after the server accepts it, and NameActivity is told ok
            // first so it can close.
            viewModel!!.name.set(
                name
            )
        }
            ?.onError { e: ApiException? ->
                NameActivity.getNotifier()?.fail?.invoke(e?.message)
                viewModel!!.name.set(
                    DeviceUtils.getDeviceShortName(
                        device
                    )
                )
            }?.let { observe(it) }
        else id3Sdk!!.updateDevice(
            device?.mac,
            device?.deviceType,
            name,
            null,
            viewModel!!.room.get()?.code
        )!!.onSuccess { device: Device? ->
            NameActivity.getNotifier()?.ok?.invoke()
            viewModel!!.name.set(
                name
            )
        }
            ?.onError { e: ApiException? ->
                NameActivity.getNotifier()?.fail?.invoke(e?.message)
                viewModel!!.name.set(
                    DeviceUtils.getDeviceShortName(
                        device
                    )
                )
            }?.let { observe(it) }
    }

    fun pickName(name: String?) {
        // In edit mode the chosen text goes straight to saveName; in add mode the name comes back
        // in onActivityResult.
        if (device == null || addMode) NameActivity.startForResult(this, name, 3)
        else NameActivity.startWithCallback(this, name, 3) { data: String? -> saveName(data) }
    }

    fun pickRoom() {
        // The model's current room is passed in as the preselection. In edit mode a choice is
        // saved at once by saveRoom.
        if (device == null || addMode) RoomChooseActivity.start(this, viewModel!!.room.get())
        else RoomChooseActivity.startWithCallback(
            this,
            viewModel!!.room.get()
        ) { room: Room? -> saveRoom(room) }
    }

    fun saveRoom(room: Room?) {
        // The room change goes through setDeviceLock with the room's code. On failure the model
        // falls back to the SDK's room for the device, which can be null, because unlike
        // initListeners there is no unassigned-room fallback here.
        id3Sdk!!.setDeviceLock(room?.code, device?.mac, device?.deviceType)!!.onSuccess { b: Boolean? ->
            RoomChooseActivity.noti?.ok?.invoke()
            viewModel!!.room.set(
                room
            )
        }
            ?.onError { e: ApiException? ->
                RoomChooseActivity.noti?.fail?.invoke(e?.message)
                viewModel!!.room.set(id3Sdk!!.getRoom(device))
            }?.let { observe(it) }
    }

    /**
     * Checks the device's state and may warn about unset limit points. Single items and subset
     * devices each stop with an offline reminder when offline. Otherwise they set the model's
     * limit flags.
     */
    fun updateDeviceState(device: Device) {
        if (device.isSingleItem) {
            if (!device.isOnline) {
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_limits_device_offline)
                )
                return
            }
            // There is no return after this prompt, so the type checks below still run, and a
            // second reminder can show on top of it.
            if (DeviceUtils.isPositionFull(device) && device.deviceType != "22000002" && device.deviceType != "22000005" && device.deviceType != "22000000") CustomDialog.showOkCancel(
                this,
                getString(R.string.dialog_title_reminder),
                getString(R.string.dialog_message_singleitem_point_set)
            ) { dialog: DialogInterface?, which: Int ->
                DevicePointActivity.start(this, device)
            }
            // For type 22000002 the limit flags come from currentState, and a device that is not
            // halted gets a reminder in edit mode. Type 22000005 changes nothing.
            if (device.deviceType == "22000002") {
                if (!addMode) viewModel!!.controlEnabled.set(true)
                viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device))
                viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device))
                viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
                if (!DeviceUtils.isStateHalted(device) && !addMode) CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_singleitem_point_set)
                )
            } else if (device.deviceType == "22000005") {
            } else if (device.deviceType == "22000000") {
                if (!addMode) viewModel!!.controlEnabled.set(true)
                viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
                if (DeviceUtils.isPositionFull(device) && !addMode) CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_singleitem_point_set)
                )
            }
        } else if (device.isSubSet
        ) {
            // The "from" extra set by start lets an offline subset device go on to the flag
            // updates.
            val from = intent.getBooleanExtra("from", false)
            if (!device.isOnline && !from) {
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_limits_device_offline)
                )
                return
            }
            val isDoubleMotor = DeviceUtils.isSpecialBlind(device)
            // Control is off for a special sensor that is not also a special motor, and for
            // wireless mode C. In add mode it is left unchanged.
            if (!addMode) viewModel!!.controlEnabled.set(!((DeviceUtils.isSpecialSensor(device) && !DeviceUtils.isSpecialMotor(device)) || DeviceUtils.isWirelessModeC(
                    device
                )))
            // A double motor keeps its state under currentState_B, so its top and bottom flags
            // read that key.
            val state = if (isDoubleMotor) "currentState_B" else "currentState"
            viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device, state))
            viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device, state))
            viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
            // Returns without a reminder when the device is halted, in add mode, a special sensor
            // or a double motor, unless it is a double motor whose currentState_B is not halted. A
            // double motor halted on B returns. One not halted on B gets the reminder. So does a
            // plain subset device in edit mode that is not halted.
            if ((DeviceUtils.isStateHalted(
                    device
                ) || addMode || DeviceUtils.isSpecialSensor(device) || isDoubleMotor) && !(isDoubleMotor && !DeviceUtils.isStateHalted(
                    device,
                    "currentState_B"
                ))
            ) return
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_subset_point_set)
            )
        }
    }

    /**
     * Runs after a single item is saved. A null fwVersion becomes the string "null" here, so it
     * differs from any real lastVersion.
     */
    fun loadVersion() {
        id3Sdk!!.getAppVersion("", device?.mac, device?.deviceType)!!.onSuccess { version: AppVersion ->
            if (device?.fwVersion.toString() != version.lastVersion) {
                // For type 22000005 with its MAC in DevicePositionStore, the MAC is removed and
                // the screen closes without offering the update.
                if (device?.deviceType == "22000005") {
                    val network = DevicePositionStore.getInstance()
                    if (network.contains(device?.mac)) {
                        network.removeMac(device?.mac)
                        finish()
                        return@onSuccess
                    }
                }
                // Confirming opens HubUpdateActivity. Dismissing the dialog either way finishes
                // this screen, as do a matching version and an error.
                CustomDialog.showOkCancel(
                    this,
                    getString(R.string.dialog_title_tips),
                    String.format(
                        getString(R.string.dialog_message_version_device),
                        version.description ?: ""
                    )
                ) { dialog, which -> HubUpdateActivity.start(this, device, version) }
                    ?.setOnDismissListener { finish() }
            } else finish()
        }?.onError { e -> finish() }
            ?.let { observe(it) }
    }

    fun confirmDelete(device: Device?) {
        // A subset device can only be deleted while the SDK reports isMqttConnected; otherwise the user
        // only gets a reminder.
        if (device?.isSubSet == true) {
            if (!id3Sdk!!.isMqttConnected) {
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_failed_delete_device)
                )
                return
            }
        }
        CustomDialog.showYesCancel(
            this,
            getString(R.string.dialog_title_delete_device),
            getString(R.string.dialog_message_delete_device),
            getString(R.string.delete)
        ) { dialog: DialogInterface?, which: Int ->
            showDefaultLoading()
            // A non-subset device closes the screen on success. For a subset device the loading
            // dialog stays up until onChildRemoveResult dismisses it and finishes.
            id3Sdk!!.removeDevice(device)!!.onSuccess { b: Boolean? ->
                if (device?.isSubSet != true) {
                    dismissLoadingDialog()
                    finish()
                }
            }?.onError { e: ApiException? ->
                    dismissLoadingDialog()
                    CustomDialog.showReminder(this, e?.message)
                }?.let { observe(it) }
        }
    }

    /**
     * Done in add mode: the name, the room when the home has any rooms, and for type 22000005 the
     * switch mode must be set before anything is sent.
     */
    fun onSaveClick() {
        if (viewModel!!.name.get().isNullOrEmpty()) {
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_input_name)
            )
            return
        }
        if (id3Sdk!!.getRooms().size > 0 && viewModel!!.room.get() == null) {
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_select_room)
            )
            return
        }
        if (device?.deviceType == "22000005") {
            if (viewModel!!.switchModeText.get().isNullOrEmpty()) {
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_select_switch_mode)
                )
                return
            }
        }
        showDefaultLoading()
        // The picture is sent only after a new one was picked in this session. A preset index of 3
        // sends "3", a custom pick sends the logo's text, and no pick sends null.
        val picInex = if (viewModel!!.iconEnabled.get()) if (viewModel!!.isPresetIcon.get()) viewModel!!.presetIconIndex.get()
            .toString() else viewModel!!.logo.get().toString() else null
        id3Sdk!!.updateDevice(
            device?.mac,
            device?.deviceType,
            viewModel!!.name.get(),
            picInex,
            viewModel!!.room.get()?.code
        )!!.onSuccess { device: Device? ->
            dismissLoadingDialog()
            // Cleared so a later save does not resend the same picture.
            viewModel!!.iconEnabled.set(
                false
            )
            // The callback's parameter shadows the field, hence this.device. Single items go on to
            // loadVersion, which closes the screen itself. A subset in tilt mode first sends
            // operation 21 and opens DeviceTiltActivity once it is accepted. Everything else
            // closes at once.
            if (this.device?.isSingleItem == true) loadVersion()
            else if (this.device?.isSubSet == true && isTiltMode(this.device)
            ) operateDevice(
                this.device,
                21
            ) {
                    DeviceTiltActivity.start(
                        this@DeviceSettingActivity,
                        this@DeviceSettingActivity.device
                    )
                    finish()
                }
            else finish()
        }
            ?.onError { e ->
                dismissLoadingDialog()
                CustomDialog.showReminder(this, e?.message)
            }?.let { observe(it) }
    }

    /**
     * Only an Int 5 counts, so a value stored as 5.0 or "5" gives false.
     */
    fun isTiltMode(device: Device?): Boolean {
        if (device == null) return false
        val type = device.getCmd("type")?.data
        return type is Int && type == 5
    }

    /**
     * True when the "type" command's data is an Int 2 or 5, and false for a null device or another
     * type of value.
     */
    fun isRotatable(device: Device?): Boolean {
        if (device == null) return false
        val switchData = device.getCmd("type")?.data
        if (device.deviceType == "22000002" && switchData is Int && switchData == 2)
            return true
        return switchData is Int && switchData == 2 || (switchData is Int && switchData == 5)
    }

    /**
     * Unlike loadVersion, a version mismatch opens HubUpdateActivity directly with no prompt, and
     * the screen stays open either way.
     */
    fun onCheckVersionClick() {
        showDefaultLoading()
        id3Sdk!!.getAppVersion("", device?.mac, device?.deviceType)!!.onSuccess { version: AppVersion ->
            dismissLoadingDialog()
            val lastVersion = version.lastVersion
            if (lastVersion != null && !lastVersion.contains(version.productLineCode)) {
                version.productLineCode
            }
            if (device?.fwVersion.toString() != version.lastVersion) {
                HubUpdateActivity.start(
                    this@DeviceSettingActivity,
                    device,
                    version
                )
                return@onSuccess
            }
            CustomDialog.showInfo(
                this@DeviceSettingActivity,
                getString(R.string.reminder),
                getString(R.string.dialog_message_version_isnew)
            )
        }
            ?.onError { e ->
                dismissLoadingDialog()
                CustomDialog.showReminder(this, e?.message)
            }?.let { observe(it) }
    }

    /**
     * The picker's "uri" entry is sent as the picture and its "ico" entry is shown. On error the
     * logo reverts to the device's stored logo or the default.
     */
    fun uploadPicture(data: HashMap<String, Any>?) {
        id3Sdk!!.updateDevice(
            device?.mac,
            device?.deviceType,
            viewModel!!.name.get(),
            data?.get("uri").toString(),
            viewModel!!.room.get()?.code
        )!!.onSuccess { device: Device? ->
            PictureActivity.getNoti()?.ok?.invoke()
            viewModel.logo.set(
                data?.get("ico")
            )
        }?.onError { e: ApiException? ->
                PictureActivity.getNoti()?.fail?.invoke(e?.message)
                viewModel!!.logo.set(
                    ImageLoader.load(
                        this,
                        device?.deviceLogo,
                        ImageLoader.getDefaultDeviceLogo()
                    )
                )
            }?.let { observe(it) }
    }

    /**
     * Sends one "operation" command for the device under the current home's code. pendingOperation
     * is recorded before success runs. On error only a reminder shows and success is never called.
     */
    fun operateDevice(device: Device?, operate: Int, success: () -> Unit) {
        id3Sdk!!.sendData(
            id3Sdk!!.currentHome?.code,
            device?.mac,
            arrayListOf(Cmd.Factory.createCmd("operation", operate))
        )!!.onSuccess { b: Boolean? ->
            pendingOperation = operate
            success()
        }?.onError { e ->
                CustomDialog.showReminder(this, e?.message)
            }?.let { observe(it) }
    }

    /**
     * The request code, 5, 6 or 7 from the limit rows, comes back in onActivityResult, which
     * reloads the device whatever the result code. Type 10000001 goes to the step-based limit
     * screen; others go to DevicePositionWaringActivity. Cancel does nothing.
     */
    fun confirmOperate(device: Device?, requestCode: Int) {
        if (device == null || !device.isOnline) CustomDialog.showReminder(
            this,
            getString(R.string.dialog_message_limits_device_offline)
        )
        else CustomDialog.showDialog(
            this,
            getString(R.string.saved),
            getString(R.string.dialog_message_adjust),
            getString(R.string.yes),
            { dialog: DialogInterface?, which: Int ->
                if (device.deviceType == "10000001") DeviceTDBUSetLimitStepActivity.startForResult(
                    this,
                    requestCode,
                    device
                )
                else DevicePositionWaringActivity.start(this, requestCode, device)
            },
            getString(R.string.cancel)
        ) { dialog: DialogInterface?, which: Int -> }
    }

    fun confirmAddRemote() {
        CustomDialog.showYesCancel(
            this,
            getString(R.string.reminder),
            getString(R.string.dialog_add_remote_des),
            getString(R.string.yes)
        ) { dialog: DialogInterface?, which: Int ->
            DeviceAddRemoteActivity.start(
                this,
                device
            )
        }
    }

    /**
     * On OK, operation 3 is sent to the device and "saved" is toasted once the send succeeds.
     */
    fun showRotationDialog() {
        CustomDialog.showOkCancel(
            this,
            getString(R.string.rotationDirection),
            getString(R.string.dialog_message_rotation_direction)
        ) { dialog: DialogInterface?, which: Int ->
            showDefaultLoading()
            id3Sdk!!.sendData(
                id3Sdk!!.currentHome?.code,
                device?.mac,
                arrayListOf(Cmd.Factory.createCmd("operation", 3))
            )!!.onSuccess { b: Boolean? ->
                dismissLoadingDialog()
                ToastUtils.showToast(this, R.string.saved)
            }?.onError { e -> dismissLoadingDialog(); CustomDialog.showReminder(this, e?.message); }
                ?.let { observe(it) }
        }
    }

    fun showSwitchMode() {
        // The stored switchMode must print as a whole number such as 2, and a missing command
        // passes null. The chosen index comes back to sendSwitchMode.
        val selectedIndex = device?.getCmd("switchMode")?.data?.toString()?.toInt()
        DeviceSwitchModeActivity.start(
            this,
            selectedIndex
        ) { indexs: Int? -> sendSwitchMode(indexs) }
    }

    /**
     * Type 10000000 and tilt-mode devices must first accept operation 21, and only then does the
     * tilt screen open. Others open it directly.
     */
    fun showTiltDialog() {
        CustomDialog.showYesCancel(
            this,
            getString(R.string.reminder),
            getString(R.string.dialog_tilt_set_des),
            getString(R.string.yes)
        ) { dialog: DialogInterface?, which: Int ->
            if (device?.deviceType == "10000000" || isTiltMode(device)) operateDevice(
                device,
                21
            ) { DeviceTiltActivity.start(this@DeviceSettingActivity, device) }
            else DeviceTiltActivity.start(
                this,
                device
            )
        }
    }

    /**
     * Timers need a home location. A home whose latitude and longitude are both exactly 0 is
     * treated as having none. With location permission the map opens to set it; otherwise
     * permission is requested with code 102. The timer screen opens only when a location exists.
     */
    fun addTimer(device: Device?) {
        if (DeviceUtils.isTimerLimitReached()) {
            CustomDialog.showReminder(
                this,
                getString(R.string.max_limit_timer)
            )
            return
        }
        val home = id3Sdk!!.getCurrentHome()
        // Throws if there is no current home.
        if (home!!.lng == 0.toDouble() && home.lat == 0.toDouble()) {
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) LocationMapActivity.start(this, home)
            else EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_location_des),
                102,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            TimerSettingActivity.startForDevice(this, null, device)
        }
    }

    fun confirmDeleteTimer(timer: Timer) {
        CustomDialog.showYesCancel(
            this,
            getString(R.string.dialog_title_delete_timer),
            getString(R.string.dialog_message_delete_timer),
            getString(R.string.delete)
        ) { dialog: DialogInterface?, which: Int ->
            showDefaultLoading()
            // The row is removed from the adapter only on success. onStart reloads the list from
            // the SDK, so the removal must also be true there.
            id3Sdk!!.deleteTimer(timer.timerCode)!!.onSuccess { b: Boolean? ->
                dismissLoadingDialog()
                requireAdapter().remove(timer)
            }?.onError { e -> dismissLoadingDialog(); CustomDialog.showReminder(this, e?.message); }
                ?.let { observe(it) }
        }
    }

    /**
     * Only Timer data fills the row; anything else gets an empty model.
     */
    override fun createModel(position: Int, data: Any?, binding: ViewDataBinding): BaseXmlModel {
        val itemViewModel = SceneSettingItemXmlModel()
        if (data is Timer) {
            // Sunrise is checked before sunset, and only a timer with neither shows its hour and
            // minute.
            val timerName = if (data.isSunrise) getString(R.string.Sunrise)
            else if (data.isSunset) getString(R.string.Sunset)
            else DeviceUtils.formatTime(this, data.hour, data.minute)
            itemViewModel.title.set(timerName)
            itemViewModel.icon.set(R.drawable.ic_clock)
            val rule = data.rule
            val deviceTag = device?.getCmd("type")?.data
            // Missing rule values count as -1
            val operation: Int = if (DeviceUtils.isSpecialBlind(device)) rule?.getCmd("operation_B")?.data?.toString()
                ?.toFloat()?.toInt() ?: -1 else rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: -1
            // Branch order decides the text: operation 12 wins over every device kind, then
            // special device, double blind, wireless mode, and last the generic operation text.
            if (12 == operation) itemViewModel.detail.set(
                getString(R.string.favorite) + " " + DeviceUtils.getLoopText(
                    this,
                    data
                )
            )
            else if (DeviceUtils.isSpecialDevice(device)) itemViewModel.detail.set(
                DeviceUtils.getSwitchText(
                    this,
                    operation
                ) + " " + DeviceUtils.getLoopText(this, data)
            )
            else if (DeviceUtils.isSpecialBlind(device)) {
                // A double blind shows its top and bottom targets as a percent pair, with a
                // missing target counting as 0.
                val topPosition: Int = rule?.getCmd("targetPosition_T")?.data?.toString()?.toFloat()?.toInt() ?: 0
                val bottomPosition: Int = rule?.getCmd("targetPosition_B")?.data?.toString()?.toFloat()?.toInt() ?: 0
                itemViewModel.detail.set(
                    DeviceUtils.getPercentPairText(
                        this,
                        topPosition,
                        bottomPosition
                    ) + " " + DeviceUtils.getLoopText(this, data)
                )
            } else if (DeviceUtils.hasWirelessMode(
                    device
                ) && (!DeviceUtils.isSpecialSensor(device) || operation == -1)
            ) {
                if (DeviceUtils.hasWirelessMode(device)) {
                    var targetPosition: Int = rule?.getCmd("targetPosition")?.data?.toString()?.toFloat()?.toInt() ?: 0
                    if (DeviceUtils.isSensorDevice(device)) {
                        var targetAngle: Int = rule?.getCmd("targetAngle")?.data?.toString()?.toFloat()?.toInt() ?: 0
                        // A sensor shows only a percent when its "type" data is 15 and the target
                        // is under 80, when it is an angle device not at 100, or when it is in
                        // wireless mode C. With type 15 and 50 that is percent only. At 90, if no
                        // other case holds, the angle is added.
                        if ((deviceTag == 15 && targetPosition < 80) || (DeviceUtils.isAngleDevice(
                                device
                            ) && targetPosition != 100) || DeviceUtils.isWirelessModeC(device)
                        ) {
                            itemViewModel.detail.set(
                                DeviceUtils.getPercentText(
                                    this,
                                    targetPosition,
                                    device?.deviceType
                                ) + " " + DeviceUtils.getLoopText(this, data)
                            )
                        } else {
                            itemViewModel.detail.set(
                                DeviceUtils.getPercentAndAngleText(
                                    this,
                                    targetPosition,
                                    targetAngle,
                                    device?.deviceType
                                ) + " " + DeviceUtils.getLoopText(this, data)
                            )
                        }
                    } else {
                        itemViewModel.detail.set(
                            DeviceUtils.getPercentText(
                                this,
                                targetPosition,
                                device?.deviceType
                            ) + " " + DeviceUtils.getLoopText(this, data)
                        )
                    }
                    // A plug device's text replaces whatever was set above. A target of 50 becomes
                    // 50 × 1.8 = 90 degrees, truncated toward zero.
                    if (DeviceUtils.isPlugDevice(
                            device
                        )
                    ) {
                        // Percent position shown as 0-180 degrees
                        targetPosition = (targetPosition * 1.8).toInt()
                        itemViewModel.detail.set(
                            DeviceUtils.formatAngle(targetPosition) + " " + DeviceUtils.getLoopText(this, data)
                        )
                    }
                }
            } else itemViewModel.detail.set(
                DeviceUtils.getOperationText(
                    this,
                    operation
                ) + " " + DeviceUtils.getLoopText(this, data)
            )
            itemViewModel.settingClick =
                View.OnClickListener { view: View? -> this.openTimerSetting(data) }
            itemViewModel.cancelClick =
                View.OnClickListener { view: View? -> this.confirmDeleteTimer(data) }
            // The last row, at position itemCount − 1, has no divider below it.
            if (position == requireAdapter().getItemCount() - 1) itemViewModel.showDivider.set(false)
            else itemViewModel.showDivider.set(true)
        }
        return itemViewModel
    }

    /**
     * Codes 1, 2 and 3 update the model only on RESULT_OK. Codes 5 to 7 refresh the device
     * whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val newName = intent?.getStringExtra("object")
                    // A returned name is rejected when DeviceUtils.hasDeviceNamed reports it; there
                    // is no same-name exception here as in saveName.
                    if (DeviceUtils.hasDeviceNamed(newName)) {
                        CustomDialog.showReminder(
                            this,
                            getString(R.string.error_same_device_name)
                        )
                        return
                    }
                    viewModel.name.set(newName)
                }

                2 -> {
                    viewModel!!.iconEnabled.set(true)
                    // A string extra is a custom picture. Without one the int extra is a preset,
                    // with its index under "picInex", and both default to 0.
                    var logo: Any? = intent?.getStringExtra("object")
                    if (logo == null) {
                        logo = intent?.getIntExtra("object", 0)
                        viewModel!!.isPresetIcon.set(true)
                        viewModel!!.presetIconIndex.set(
                            intent?.getIntExtra(
                                "picInex",
                                0
                            )!!
                        )
                    } else viewModel!!.isPresetIcon.set(false)
                    viewModel!!.logo.set(logo)
                }

                // In add mode the room chosen in RoomChooseActivity comes back here.
                3 -> viewModel!!.room.set(
                    intent?.getSerializableExtra("object") as Room?
                )
            }
        }
        if (requestCode == 5 || requestCode == 6 || requestCode == 7) {
            // The limit screens can change the device's state, so it is fetched again. If the SDK
            // no longer has it, super is skipped.
            device = id3Sdk!!.getDevice(device?.mac)
            if (device == null) return
            if (DeviceUtils.isSpecialBlind(device)) {
                if (!addMode) viewModel!!.controlEnabled.set(true)
                viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device, "currentState_B"))
                viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device, "currentState_B"))
                viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
            } else if (DeviceUtils.isSpecialMotor(device)) {
                if (!addMode) viewModel!!.controlEnabled.set(true)
                viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
            } else {
                // Only subset devices that are not special sensors, and type 22000002, get the
                // generic flags. Others hand off to super and return, so super runs once on every
                // path but the null device.
                if ((device?.isSubSet != true || DeviceUtils.isSpecialSensor(device)) && device?.deviceType != "22000002") {
                    super.onActivityResult(requestCode, resultCode, intent)
                    return
                }
                if (!addMode) viewModel!!.controlEnabled.set(true)
                viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device))
                viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device))
                viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The Done item, id 2, appears only in add mode or without a device.
        if ((device == null || addMode) && menu != null) menu.add(
            0,
            2,
            0,
            getString(R.string.done)
        )
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item, whatever its id, runs onSaveClick before the base handling.
        onSaveClick()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs each time the screen becomes visible, so timers changed in TimerSettingActivity show. A
     * single item is also reloaded to refresh its ssid and firmware. An empty firmware value
     * leaves the shown one as it was.
     */
    override fun onStart() {
        super.onStart()
        if (device != null) {
            requireAdapter().replaceAll(DeviceUtils.sortTimers(id3Sdk!!.getDeviceTimerList(device?.mac)))
            if (device!!.isSingleItem) {
                device = id3Sdk!!.getDevice(device?.mac)
                if (!TextUtils.isEmpty(device?.fwVersion)) viewModel.fwVersion.set(
                    device?.fwVersion
                )
                viewModel.ssid.set(
                    device?.ssid
                )
            }
        }
    }

    /**
     * The index selects the type from device_switch_mode_type and the label from
     * device_switch_mode, so both arrays must stay in the same order. A null index uses 0. The
     * label shows only after the device accepts the command.
     */
    fun sendSwitchMode(indexs: Int?) {
        val typeArray = resources.getIntArray(R.array.device_switch_mode_type)
        val type = typeArray[indexs ?: 0]
        id3Sdk!!.sendData(
            id3Sdk!!.currentHome?.code,
            device?.mac,
            arrayListOf(Cmd.Factory.createCmd("switchMode", type))
        )!!.onSuccess { b: Boolean? ->
            DeviceSwitchModeActivity.getNotifier()?.ok?.invoke()
            val array = resources.getStringArray(R.array.device_switch_mode)
            viewModel!!.switchModeText.set(
                array[indexs ?: 0]
            )
            ToastUtils.showToast(this, R.string.saved)
        }?.onError { e: ApiException? ->
            DeviceSwitchModeActivity.getNotifier()?.fail?.invoke(e?.message)
        }?.let { observe(it) }
    }

    /**
     * Stops when requestLocationPermission returns true. Types other than the four listed open
     * nothing.
     */
    fun openWifiUpdate() {
        if (ToastUtils.requestLocationPermission(this)) {
            return
        }
        if (device?.deviceType == "22000000") DeviceUpdateWifiCurtainActivity.start(
            this,
            device
        )
        else if (device?.deviceType == "22000001") DeviceUpdateWifiReceiverActivity.start(
            this,
            device
        )
        else if (device?.deviceType == "22000002") DeviceUpdateWifiTubularMotorActivity.start(
            this,
            device
        )
        else if (device?.deviceType == "22000005") DeviceUpdateWifiModuleActivity.start(
            this,
            device
        )
    }

    fun confirmAutoSetLimit() {
        CustomDialog.showYesCancel(
            this,
            getString(R.string.reminder),
            getString(R.string.dialog_auto_set_limit_des),
            getString(R.string.yes)
        ) { dialog: DialogInterface?, which: Int ->
            DeviceWifiReceiverPositionActivity.start(
                this,
                device
            )
        }
    }

    override fun onDeviceCommands(deviceId: String?, type: String?, commands: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceCommands(deviceId, type, commands)
        // Commands for other devices, or any while the screen has no device, are ignored.
        if (deviceId != device?.mac) return
        // The local device object is replaced with the SDK's copy, and any message counts as proof
        // the device is online.
        device = id3Sdk!!.getDevice(deviceId)
        if (device == null) return
        if (!device!!.isOnline) device!!.setDeviceOnline(1)
        if ((device?.isSubSet == true && !DeviceUtils.isSpecialSensor(device)) || device?.deviceType == "22000002" || DeviceUtils.isSpecialMotor(
                device
            ) || DeviceUtils.isSpecialBlind(
                device
            )
        ) {
            // Control turns on in edit mode except for wireless mode C, which turns it off.
            if (!addMode && !DeviceUtils.isWirelessModeC(device)) viewModel!!.controlEnabled.set(true)
            else viewModel!!.controlEnabled.set(false)
            val state = if (DeviceUtils.isSpecialBlind(device)) "currentState_B" else "currentState"
            viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device, state))
            viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device, state))
            viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
        }
        // A reply while operation 5 is pending cancels any offlineRunnable posted on the decor
        // view, closes the loading dialog and clears the pending value. A subset device that is
        // still not halted then gets the limit reminder in edit mode.
        if (pendingOperation == 5) {
            window.decorView.removeCallbacks(offlineRunnable)
            dismissLoadingDialog()
            pendingOperation = -1
            if (device?.isSubSet == true &&
                !DeviceUtils.isStateHalted(device) &&
                !addMode
            )
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_subset_point_set)
                )
        }
    }

    /**
     * A successful removal closes the screen; a failure keeps it open and shows the error.
     */
    override fun onChildRemoveResult(result: Boolean, e: ApiException?, deviceId: String?, type: String?) {
        if (result) {
            dismissLoadingDialog()
            finish()
        } else {
            dismissLoadingDialog()
            CustomDialog.showReminder(this, e?.message)
        }
    }

    /**
     * Closes loading, warns that the device is offline and marks the local device object offline.
     */
    private val offlineRunnable: Runnable = Runnable {
        dismissLoadingDialog()
        CustomDialog.showReminder(
            this@DeviceSettingActivity,
            getString(R.string.dialog_message_limits_device_offline)
        )
        device?.setDeviceOnline(0)
    }

    fun openTimerSetting(timer: Timer) {
        TimerSettingActivity.startForDevice(this, timer, device)
    }

    /**
     * Gives outside code the same model instance the layout is bound to.
     */
    fun getXmlModel(): DeviceSettingXmlModel {
        return viewModel
    }

    /**
     * Fills the model from the device, then wires every click listener, and binds the model to the
     * layout last.
     */
    public override fun initListeners() {
        val logo = ImageLoader.load(
            this,
            device?.deviceLogo,
            ImageLoader.getDefaultDeviceLogo()
        )
        viewModel!!.logo.set(logo)
        if (!addMode) {
            viewModel!!.name.set(DeviceUtils.getDeviceShortName(device))
            // Only types 22000001, 22000002 and 22000005 show the set-limit row.
            when (device?.deviceType) {
                "22000001" -> {
                    viewModel.showSetLimit.set(true)
                }

                "22000002" -> {
                    viewModel.showSetLimit.set(true)
                }

                "22000005" -> {
                    viewModel.showSetLimit.set(true)
                }
            }

            viewModel!!.showName.set(true)
            viewModel!!.showRoomRow.set(true)
            // The same unassigned-room fallback as initViews, so the room row always has a value
            // in edit mode.
            val deviceRoom = id3Sdk!!.getRoom(device) ?: DeviceUtils.createUnassignedRoom(this)
            viewModel!!.room.set(deviceRoom)
            if (device != null && device!!.isSingleItem) {
                viewModel!!.singleItem.set(true)
                viewModel!!.ssid.set(device?.ssid)
                viewModel!!.mac.set(device?.mac)
                viewModel!!.showWifi.set(true)
                viewModel!!.showFwVersion.set(true)
                viewModel!!.fwVersion.set(device?.fwVersion)
            }
            viewModel.showRotation.set(isRotatable(device))

            // The hub a hub's device is bound to; a device on its own is found as itself.
            val bindingDevice = id3Sdk!!.findDevice(device?.mac)
            // The child-device row shows only when findDevice returns a device other than this
            // one.
            if (bindingDevice != null && bindingDevice != device) {
                viewModel!!.showChildDevice.set(true)
                viewModel.childDeviceName.set(DeviceUtils.getDeviceShortName(bindingDevice))
            }

            if (DeviceUtils.isSpecialMotor(device)) {
                viewModel!!.showTubular.set(true)
                if (DeviceUtils.hasWirelessMode(device)) {
                    viewModel!!.showPointSet.set(true)
                    viewModel!!.favEnabled.set(false)
                    viewModel!!.showAddRemote.set(true)
                }
            }

            // Runs after the special-motor block, so wireless mode C overrides it: control off and
            // add-remote hidden even when that block showed it.
            if (DeviceUtils.isWirelessModeC(device)) {
                viewModel!!.controlEnabled.set(false)
                viewModel!!.showPointSet.set(true)
                viewModel!!.favEnabled.set(false)
                viewModel!!.showAddRemote.set(false)
                viewModel!!.showTilt.set(true)
            }
        } else {
            // In add mode the room is the one passed to startWithRoom, which may be null.
            viewModel!!.room.set(room)
            if (device?.deviceType == "22000005" || device?.deviceType == "22000007") {
                viewModel!!.showPointSet.set(true)
                viewModel!!.showAddRemote.set(false)
            }
        }
        // A device with no logo starts on preset 0, which onSaveClick sends if the icon is
        // enabled.
        if (device?.deviceLogo == null) viewModel!!.presetIconIndex.set(0)
        // A double blind's flags read currentState_B, matching updateDeviceState.
        val state = if (DeviceUtils.isSpecialBlind(device)) "currentState_B" else "currentState"
        viewModel!!.topLimitSet.set(DeviceUtils.isStateMovingOrOpen(device, state))

        viewModel!!.bottomLimitSet.set(DeviceUtils.isPartlyOpen(device, state))
        viewModel!!.favouriteSet.set(DeviceUtils.isStoppedState(device))
        viewModel!!.nameClick = View.OnClickListener { view1: View? ->
            pickName(
                viewModel!!.name.get()
            )
        }
        viewModel!!.iconClick =
            View.OnClickListener { view: View? -> pickPicture() }
        viewModel!!.roomClick = View.OnClickListener { view1: View? -> pickRoom() }
        viewModel!!.addRemoteClick =
            View.OnClickListener { view: View? -> confirmAddRemote() }
        viewModel!!.addTimerClick =
            View.OnClickListener { view: View? -> addTimer(device) }
        // Request code 5 comes back through onActivityResult, which reloads the device and its
        // flags. The bottom row uses 6 and the favorite row 7.
        viewModel!!.topPositionClick =
            View.OnClickListener {
                if (DeviceUtils.isSpecialBlind(device)) confirmOperate(device, 5)
                else confirmOperate(device, 5)
            }
        viewModel!!.bottomPositionClick =
            View.OnClickListener {
                if (DeviceUtils.isSpecialBlind(device)) confirmOperate(device, 6)
                else confirmOperate(device, 6)
            }
        viewModel!!.favPositionClick = View.OnClickListener {
            // Both limits must be set and the favorite unlocked. A double motor then
            // gets neither the step screen nor a reminder.
            if (viewModel.topLimitSet.get() && viewModel.bottomLimitSet.get() && !DeviceUtils.isFavLocked(device)) {
                if (!DeviceUtils.isSpecialBlind(device)) confirmOperate(device, 7)
            } else {
                CustomDialog.showReminder(
                    this@DeviceSettingActivity,
                    if (device != null && device!!.isSingleItem) getString(R.string.dialog_message_singleitem_point_set) else getString(
                        R.string.dialog_message_subset_point_set
                    )
                )
            }
        }
        viewModel!!.tiltPositionClick = View.OnClickListener {
            showTiltDialog()
        }
        viewModel!!.updateWifiClick = View.OnClickListener {
            openWifiUpdate()
        }
        viewModel!!.firmwareClick = View.OnClickListener {
            onCheckVersionClick()
        }
        viewModel!!.switchModeClick = View.OnClickListener {
            showSwitchMode()
        }
        viewModel!!.rotationDirectionClick = View.OnClickListener {
            showRotationDialog()
        }
        viewModel!!.autoSetLimitClick = View.OnClickListener {
            confirmAutoSetLimit()
        }
        viewModel!!.deleteClick =
            View.OnClickListener { view: View? -> confirmDelete(device) }
        // Set last so the bound views see the filled values and all listeners.
        binding?.model = viewModel
    }

}
