/*
 * Runs the screens of a Wi-Fi provisioning flow for one device type. It builds on
 * DeviceAddWifiCurtainActivity and overrides how steps are drawn, how connecting starts, how the
 * joined hotspot is checked and which screen follows. setStep writes all displayed state into the
 * shared xmlModel; at step 5 it also starts or stops the progress spinner and countDownTimer.
 * validatePasswordAndConnect sets the connecting flags, draws step 5 and then calls startApConfig
 * with type code "22000005", the same code checkDeviceTypeMismatch looks for in the hotspot SSID.
 * The permission callbacks and proceedAfterPermission lead to goToNextPage, which picks the next
 * activity from the device's wireless mode and passes the room extra on.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import unnamed.DeviceUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils

/**
 * 通过 Wi-Fi 配网流程添加 Wi-Fi 模块
 */
class DeviceAddWifiModuleActivity : DeviceAddWifiCurtainActivity() {
    /**
     * Draws a step purely from xmlModel fields. Any step outside 1–5 only updates the step number,
     * its label and the back button.
     */
    override fun setStep(step: Int) {
        setTitleBackVisible(true)
        xmlModel.step.set(step)
        xmlModel.stepText.set(getString(R.string.stepFormat, step))
        when (step) {
            1 -> {
                xmlModel.showTip.set(false)
                binding?.btnAction?.visibility = View.VISIBLE
                xmlModel.title.set(getString(R.string.add_device_step3_title))
                // Step 1 blanks the description, image, password and SSID and clears both
                // connection flags, so a rescan starts from empty input.
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                if (scanResults.size == 0) {
                    // The label set above is replaced when scanResults is empty. For example, step
                    // 2 then reads as step 1, keeping the numbering continuous when the scan stage
                    // is not counted.
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                xmlModel.description.set(getString(R.string.add_wifi_receiver_step01_des))
                // The step image is an animated GIF loaded from resources. Step 5 later replaces
                // it with a static drawable or clears it to null.
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_module))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            4 -> {
                // A null from isTipEnabled counts as false.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_wifi_receiver_step02_title))
                xmlModel.description.set(getString(R.string.add_wifi_curtain_step02_des))
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_set))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            5 -> {
                xmlModel.showTip.set(false)
                setTitleBackVisible(false)
                // isFailed is checked before isConnecting, so a failure screen wins even if
                // isConnecting is still true. Callers must set both flags before calling
                // setStep(5).
                if (xmlModel.isFailed.get()) { // 连接失败
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_error))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiModuleActivity, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else {
                    if (xmlModel.isConnecting.get()) { // 连接中
                        xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_progress))
                        xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_progress))
                        xmlModel.image.set(null)

                        // The spinner turns 0 to 360 degrees about its own centre (0.5, 0.5 of its
                        // size). It makes one turn every 2000 ms at a constant rate and never
                        // stops on its own.
                        val rotateAnimation = RotateAnimation(
                            0F,
                            360F,
                            Animation.RELATIVE_TO_SELF,
                            0.5F,
                            Animation.RELATIVE_TO_SELF,
                            0.5F
                        )
                        rotateAnimation.interpolator = LinearInterpolator()
                        rotateAnimation.repeatCount = Animation.INFINITE
                        rotateAnimation.duration = 2000
                        binding?.ivProgress?.animation = rotateAnimation
                        binding?.ivProgress?.animate()
                        // countDownTimer runs only while connecting. Both the failure and success
                        // branches cancel it and clear the spinner.
                        countDownTimer?.start()
                    } else { // 连接成功
                        xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_success))
                        xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_success))
                        xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiModuleActivity, R.drawable.ic_connect_success))
                        binding?.ivProgress?.clearAnimation()
                        countDownTimer?.cancel()
                    }
                }

                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
        }
    }

    /**
     * Reads the device for deviceMac back from the SDK. Wireless mode C goes to the
     * receiver-position screen and any other mode goes to device settings. Either way, the room
     * comes from the "object" extra and is null when startWithRoom had no room.
     */
    fun goToNextPage() {
        // The device may be null and is passed on as it is.
        val device: Device? = id3Sdk.getDevice(deviceMac)

        if (DeviceUtils.isWirelessModeC(device)) {
            DeviceWifiReceiverPositionActivity.startWithRoom(this, device, intent.getSerializableExtra("object") as Room?)
        } else {
            DeviceSettingActivity.startWithRoom(this, device, intent.getSerializableExtra("object") as Room?)
        }
        // Closes this flow so back navigation does not return to the provisioning steps.
        finish()
    }

    override fun validatePasswordAndConnect() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }

        if (xmlModel.password.get().isNullOrEmpty()) {
            // A null or empty password only asks for confirmation. The connect steps run only in
            // the dialog's confirm listener, so cancelling leaves the current step shown.
            CustomDialog.showOkCancel(this@DeviceAddWifiModuleActivity, getString(R.string.dialog_title_reminder), getString(R.string.dialog_message_wifi_password_null)) { _, _ ->
                xmlModel.isConnecting.set(true)
                // The flags are set before setStep(5) because setStep reads them to choose the
                // in-progress screen.
                xmlModel.isFailed.set(false)
                setStep(5)
                id3Sdk.startApConfig(xmlModel.ssid.get(), xmlModel.password.get(), "22000005") // 配网
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startApConfig(xmlModel.ssid.get(), xmlModel.password.get(), "22000005") // 配网
        }
    }

    /**
     * Returns true when a mismatch dialog was shown and false when the hotspot belongs to this
     * type. For example, "X_Y_22000005" splits into three parts ending in the code and returns
     * false.
     */
    override fun checkDeviceTypeMismatch(): Boolean { // 检查连接的热点是否为当前设备类型
        val hotSpot = id3Sdk.wifiSsid
        val parts = hotSpot.split("_")
        val isTargetModule = parts.size == 3 && parts[2] == "22000005"
        if (!isTargetModule) {
            // isClick records that a button already handled the choice, so the dismiss listener
            // does not start connecting a second time.
            var isClick = false
            CustomDialog.showYesNo(
                this,
                getString(R.string.reminder),
                getString(
                    R.string.dialog_message_check_device_type,
                    getString(R.string.wifiReceiver),
                    getDeviceTypeName(this, parts[2])
                ),
                yesListener = { _, _ ->
                    isClick = true
                    navigateByDeviceType(parts[2])
                    finish()
                },
                noListener = { _, _ ->
                    isClick = true
                    validatePasswordAndConnect()
                }
            ).setOnDismissListener {
                // Dismissing without a button counts as "no": connecting continues.
                if (!isClick) {
                    validatePasswordAndConnect()
                }
            }
            return true
        }
        return false
    }

    /**
     * Denied permissions still lead to the next page, as granted ones do, so the request result
     * never changes the destination.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        goToNextPage()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        goToNextPage()
    }

    override fun proceedAfterPermission() {
        // When checkStoragePermission() returns true, this returns without navigating. Otherwise
        // it goes straight to goToNextPage.
        if (checkStoragePermission()) return
        goToNextPage()
    }

    companion object {
        fun start(activity: Activity) {
            Intent(activity, DeviceAddWifiModuleActivity::class.java).run {
                activity.startActivity(this)
            }
        }

        /**
         * The room is stored under "object", the key goToNextPage reads. A null room adds no
         * extra.
         */
        fun startWithRoom(activity: Activity, room: Room?) {
            Intent(activity, DeviceAddWifiModuleActivity::class.java).apply {
                room?.let {
                    putExtra("object", it)
                }
            }.run {
                activity.startActivity(this)
            }
        }
    }


}
