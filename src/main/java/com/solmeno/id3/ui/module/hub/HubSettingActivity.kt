/*
 * Shows the settings of one hub, or lets a new hub be added. The hub, the mode and the home code
 * come from the launching intent, and they fill a HubSettingXmlModel that is bound to the layout.
 * The model's click listeners lead to rename, Wi‑Fi update, firmware check and delete. In add mode
 * there is no back button, and the "done" menu item saves the name through addDevice, then checks
 * for a newer version and closes the screen. The held device is looked up again in onStart and
 * replaced after a refresh, and toggleFlag is recomputed from the firmware version each time.
 */
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityHubSettingBinding
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.hub.xmlmodel.HubSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.DeviceUtils

/**
 * Hub 设置页
 */
class HubSettingActivity : BaseBindingActivity<ActivityHubSettingBinding>() {
    /**
     * The hub shown here is null when the intent had no "object" extra. onStart replaces it with
     * the SDK's copy found by MAC, and refreshDevice replaces it with the server's copy.
     */
    var device: Device? = null

    //true 添加模式 false 查看修改模式
    var addMode: Boolean = false

    //所属家庭的Code
    var homeCode: String? = null
    /**
     * Starts false, so until refreshDevice has run, checkFirmwareUpdate relies on device.isOnline
     * alone.
     */
    var deviceOffline = false

    /**
     * The model is created on the first getXmlModel call, and that one instance is shared by the
     * listeners, the binding and every later update.
     */
    private val xmlModel: Lazy<HubSettingXmlModel> = lazy { HubSettingXmlModel() }

    fun getXmlModel(): HubSettingXmlModel {
        return xmlModel.value
    }

    override fun initViews() {
        // Read first, before the title bar and the rows are filled from them. These keys must
        // match the ones written by launch and launchWithTag.
        device = intent.getSerializableExtra("object") as Device?
        addMode = intent.getBooleanExtra("tag", false)
        homeCode = intent.getStringExtra("extra")
        if (addMode) {
            title = getString(R.string.add_hub)
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // With no back arrow in add mode, the user leaves through the "done" item, which saves the
        // name.
        if (addMode) setTitleBackVisible(false)
    }

    fun showRenameDialog(name: String?) {
        if (addMode) {
            NameActivity.startForResult(this, name, 2)
        } else {
            // In view mode the new name is applied at once by renameDevice, which reports success
            // or failure back to NameActivity through its notifier.
            NameActivity.startWithCallback(
                this,
                name,
                2
            ) { newName: String? ->
                renameDevice(newName)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_setting
    }

    override fun initListeners() {
        // In add mode the name row starts empty, and the user must fill it before saveName will
        // send anything.
        if (!addMode) getXmlModel().nameField.set(DeviceUtils.getDeviceShortName(device))
        getXmlModel().labelField.set(device?.ssid)

        // If homeCode matches no home, home is null and the summary row shows nothing.
        val home = id3Sdk.getHome(homeCode)
        getXmlModel().summaryField.set(
            home?.name
        )
        getXmlModel().detailField.set(device?.mac)
        getXmlModel().hintField.set(device?.fwVersion)

        getXmlModel().topListener = View.OnClickListener { v: View ->
            showRenameDialog(getXmlModel().nameField.get())
        }

        getXmlModel().bottomListener = View.OnClickListener { v: View ->
            openWifiUpdate()
        }

        getXmlModel().actionListener = View.OnClickListener { v: View ->
            refreshDevice()
        }
        getXmlModel().submitListener = View.OnClickListener { v: View ->
            showDeleteDialog()
        }

        getXmlModel().secondaryFlag.set(addMode)

        // hintField was just set from device?.fwVersion, so a non-empty value means device is not
        // null here, which the !! calls rely on.
        if (!getXmlModel().hintField.get().isNullOrEmpty()) {
            val appVersion = DeviceUtils.getFirmwareVersion(device!!)
            // The versions are compared part by part as numbers, so "1.9" is before "1.10".
            getXmlModel().toggleFlag
                .set(device!!.isOnline && DeviceUtils.compareVersion(getXmlModel().hintField.get()!!, appVersion) < 0)
        }
        // The model is bound last, so the layout sees every field and listener already set.
        binding?.model = getXmlModel()
    }

    /**
     * Fails, without any request, when the name equals any alias in the home, including this hub's
     * own. For example, aliases "Hall" and "Kitchen" with name "Hall" give the name-exists
     * failure. Otherwise addDevice is sent again with the same MAC and type but the new alias.
     */
    fun renameDevice(name: String?) {
        val dbDeviceList = id3Sdk.getDevicesByHome(homeCode)
        for (item in dbDeviceList) {
            if (item.deviceAlias != null) {
                if (item.deviceAlias == name) {
                    NameActivity.getNotifier()?.fail?.invoke(
                        getString(R.string.dialog_message_name_exist)
                    )
                    return
                }
            }
        }
        observe(
            id3Sdk.addDevice(device?.mac, device?.deviceType, name, null, homeCode)
                .onSuccess { _: Device? ->
                    getXmlModel().nameField.set(name)
                    NameActivity.getNotifier()?.ok?.invoke()
                }
                .onError { e: ApiException? ->
                    NameActivity.getNotifier()?.fail?.invoke(e?.message)
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result changes nothing for either request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Uses the same duplicate-alias check as renameDevice but shows a dialog instead. It
            // only sets the name field; nothing goes to the server until saveName runs.
            1 -> {
                val name = data?.getStringExtra("object")
                val dbDeviceList = id3Sdk.getDevicesByHome(homeCode)
                for (item in dbDeviceList) {
                    if (item.deviceAlias != null) {
                        if (item.deviceAlias == name) {
                            CustomDialog.showReminder(
                                this,
                                getString(R.string.dialog_message_name_exist)
                            )
                            return
                        }
                    }
                }
                getXmlModel().nameField.set(name)
            }

            // The version screen returns an AppVersion under "extra", and its lastVersion becomes
            // the shown firmware version.
            17 -> {

                val bean = data?.getSerializableExtra("extra") as AppVersion?
                getXmlModel().hintField.set(bean?.lastVersion)
                val appVersion = DeviceUtils.getFirmwareVersion(device)
                // A null or blank lastVersion leaves the flag false without calling
                // compareVersion.
                getXmlModel().toggleFlag
                    .set(bean?.lastVersion != null && !bean.lastVersion.isNullOrBlank() && DeviceUtils.compareVersion(bean.lastVersion!!, appVersion) < 0)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (addMode && menu != null) {
            // The item gets id 2 and appears only in add mode.
            menu.add(0, 2, 0, getString(R.string.done))
                ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // saveName runs for any selected item, whatever its id.
        saveName()
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Each time the screen becomes visible, for example on returning from an update screen,
        // the hub is read again by MAC so the rows show its current version and Wi‑Fi.
        if (device != null) {
            device = id3Sdk.findDevice(device?.mac)
            if (!TextUtils.isEmpty(device?.fwVersion)) {
                getXmlModel().hintField.set(device?.fwVersion)
                val appVersion = DeviceUtils.getFirmwareVersion(device!!)
                // Same rule as in initListeners: online, has a version, and that version sorts
                // before getFirmwareVersion's result.
                getXmlModel().toggleFlag
                    .set(device!!.isOnline && !getXmlModel().hintField.get().isNullOrEmpty() && DeviceUtils.compareVersion(
                        getXmlModel().hintField.get()!!, appVersion
                    ) < 0
                )
            }
            getXmlModel().labelField.set(device?.ssid)
        }
    }

    /**
     * 获取设备详情
     */
    fun refreshDevice() {
        // The firmware check runs after success or error alike. After an error it uses the device
        // already held.
        showDefaultLoading()
        observe(
            id3Sdk.getDevice(device?.mac, homeCode)
                .onSuccess { device: Device? ->
                    // The hub as the server reports it now replaces the one held.
                    deviceOffline = device?.isOnline == false
                    // A null result keeps the old device, and deviceOffline is then left false.
                    if (device != null) this.device = device
                    dismissLoadingDialog()
                    checkFirmwareUpdate()
                }.onError { e: ApiException? ->
                    dismissLoadingDialog()
                    checkFirmwareUpdate()
                })
    }

    /**
     * Follows a successful saveName in add mode, and every path ends the screen. On error or when
     * there is no update, it closes at once. Otherwise it closes when the dialog is dismissed,
     * after OK has started HubUpdateActivity.
     */
    fun requestVersionCheck() {
        observe(
            id3Sdk.getAppVersion("", device?.mac, device?.deviceType)
                .onSuccess { bean: AppVersion ->
                    if (device?.fwVersion.toString() != bean.lastVersion) {
                        val dialog = CustomDialog.showOkCancel(
                            this,
                            getString(R.string.dialog_title_tips),
                            getString(
                                R.string.dialog_message_version,
                                bean.description ?: ""
                            )
                        ) { dialog: DialogInterface?, which: Int ->
                            HubUpdateActivity.start(this, device, bean)
                        }
                        dialog?.setOnDismissListener {
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
                .onError { e: ApiException? ->
                    finish()
                })
    }

    /**
     * 显示删除对话框
     */
    fun showDeleteDialog() {
        // On confirm, a successful removal closes the screen, and a failure shows the message and
        // stays.
        CustomDialog.showYesCancel(
            this,
            getString(R.string.dialog_title_delete_hub),
            getString(R.string.dialog_message_delete_hub),
            getString(R.string.delete)
        ) { dialog: DialogInterface?, which: Int ->
            showDefaultLoading()
            observe(
                id3Sdk.removeDevice(device)
                    .onSuccess {
                        dismissLoadingDialog()
                        finish()
                    }
                    .onError {
                        dismissLoadingDialog()
                        CustomDialog.showReminder(this, it?.message)
                    })
        }
    }

    /**
     * 修改设备别名
     */
    fun saveName() {
        // An empty name stops before any request. Otherwise the hub is registered under homeCode
        // with this alias.
        if (getXmlModel().nameField.get().isNullOrEmpty()) {
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_input_name)
            )
        } else {
            showDefaultLoading()
            observe(
                id3Sdk.addDevice(
                    device?.mac,
                    device?.deviceType,
                    getXmlModel().nameField.get(),
                    null,
                    homeCode
                )
                    .onSuccess { device ->
                        dismissLoadingDialog()
                        requestVersionCheck()
                    }
                    .onError {
                        dismissLoadingDialog()
                        CustomDialog.showReminder(this, it?.message)
                    })
        }
    }

    fun checkFirmwareUpdate() {
        // deviceOffline follows the hub's state at the last refresh.
        if (device?.isOnline == false || deviceOffline) {
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_hub_offline)
            )
            return
        }
        val rssi = DeviceUtils.getSignalLevel(device)
        // Signal levels 0 and 1 are treated as too weak to update over.
        if (rssi == 0 || rssi == 1) {
            CustomDialog.showReminder(
                this,
                getString(R.string.dialog_message_hub_rssi_weak)
            )
            return
        }
        showDefaultLoading()
        observe(
            id3Sdk.getAppVersion("", device?.mac, device?.deviceType)
                .onSuccess { bean: AppVersion ->
                    dismissLoadingDialog()

                    val isLatest = (bean.lastVersion != null) && !bean.lastVersion!!.contains(bean.productLineCode)
                    if (isLatest) {
                        bean.productLineCode
                    }
                    // The same string comparison as in requestVersionCheck, but here the update
                    // screen opens directly with the AppVersion, without asking first.
                    if (device?.fwVersion.toString() != bean.lastVersion) {
                        HubUpdateActivity.start(this, device, bean)
                    } else {
                        CustomDialog.showInfo(
                            this,
                            getString(R.string.reminder),
                            getString(R.string.dialog_message_version_isnew)
                        )
                    }
                }
                .onError {
                    dismissLoadingDialog()
                    CustomDialog.showReminder(this, it?.message)
                })
    }


    fun openWifiUpdate() {
        // The Wi‑Fi row opens the Wi‑Fi update screen for this hub.
        HubUpdateWifiActivity.start(this, device)
    }

    companion object {

        /**
         * Opens in view mode. Without a "tag" extra, addMode reads false, and null arguments are
         * left out so initViews reads them back as null.
         */
        fun launch(
            activity: Activity,
            device: Device?,
            homeCode: String?
        ) {
            val intent = Intent(activity, HubSettingActivity::class.java)
            device?.let { intent.putExtra("object", it) }
            homeCode?.let { intent.putExtra("extra", it) }
            activity.startActivity(intent)
        }

        /**
         * Same as launch, but "tag" is true, so the screen opens in add mode.
         */
        fun launchWithTag(
            activity: Activity,
            device: Device?,
            homeCode: String?
        ) {
            val intent = Intent(activity, HubSettingActivity::class.java)
            device?.let { intent.putExtra("object", it) }
            intent.putExtra("tag", true)
            homeCode?.let { intent.putExtra("extra", it) }
            activity.startActivity(intent)

        }


    }
}
