/*
 * Reuses the add-curtain flow to move an existing curtain device to another Wi-Fi network. The
 * device handed to start is read back in initData, and setStep then drives a five-step screen by
 * rewriting the shared xmlModel fields that the layout binds to. validatePasswordAndConnect marks
 * the model as connecting, switches to step 5 and calls id3Sdk.startWifiUpdate with the device's
 * mac. Step 5 picks failure, progress or success output from the isFailed and isConnecting flags.
 * clearPairingState calls stopWifiUpdate, and the parent's device-type check always returns false.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils
import unnamed.ToastUtils

/**
 * Keeps the parent's layout, model, scan results and timer, and overrides only the hooks that
 * differ when updating a device.
 */
class DeviceUpdateWifiCurtainActivity : DeviceAddWifiCurtainActivity() {

    /**
     * Set in initData; stays null if the extra is missing, and then startWifiUpdate receives a
     * null mac.
     */
    private var device: Device? = null

    companion object Launcher {
        /**
         * initData reads the device back under the same "object" key with getSerializableExtra, so
         * the two keys must stay equal.
         */
        fun start(activity: Activity, device: Device?) {
            val intent = Intent(activity, DeviceUpdateWifiCurtainActivity::class.java)
            intent.putExtra("object", device)
            activity.startActivity(intent)
        }

    }

    override fun initData() {
        // The parent's setup runs first, and only then is the device read from the intent.
        super.initData()
        device = intent.getSerializableExtra("object") as Device?
    }

    override fun clearPairingState() {
        // Stops the update started in validatePasswordAndConnect.
        id3Sdk.stopWifiUpdate()
    }

    /**
     * Always false, so the parent never takes its type-mismatch path here.
     */
    override fun checkDeviceTypeMismatch(): Boolean = false

    override fun proceedAfterPermission() {
        // Closes the screen at the point where the parent calls this hook.
        finish()
    }

    /**
     * Hides the keyboard of the focused view, if any, and then starts the update; an empty or null
     * password first shows a confirm dialog whose callback runs the same steps as the else branch.
     */
    override fun validatePasswordAndConnect() {
        var current = currentFocus
        if (current != null) {
            ToastUtils.hideKeyboard(current)
        }
        val password = xmlModel.password.get()
        if (password.isNullOrEmpty()) {
            CustomDialog.showOkCancel(this, getString(R.string.dialog_title_reminder), getString(R.string.dialog_message_wifi_password_null)) { dialog, which ->
                xmlModel.isConnecting.set(true)
                xmlModel.isFailed.set(false)
                // The flags are set before setStep(5) so that step 5 takes the progress branch,
                // which starts the spinner and the countdown.
                setStep(5)
                // The password is read again from the model, so an empty one is sent as it is; the
                // last argument is the fixed "22000000".
                this.id3Sdk.startWifiUpdate(xmlModel.ssid.get(), xmlModel.password.get(), this.device?.mac, "22000000")
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            this.id3Sdk.startWifiUpdate(xmlModel.ssid.get(), xmlModel.password.get(), this.device?.mac, "22000000")
        }
    }

    override fun setStep(value: Int) {
        // Every step turns the back button on; step 5 turns it off again, and values outside 1 to
        // 5 only store the step.
        setTitleBackVisible(true)
        xmlModel.step.set(value)
        when (value) {
            1 -> { // wifi scan
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_device_step3_title))
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // Clearing the password and SSID makes a rescan start with empty fields.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> { // wifi password
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                // stepText changes only when scanResults is empty, and it shows value - 1, so step
                // 2 shows 1.
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                xmlModel.description.set(getString(R.string.add_wifi_curtain_step01_des))
                // The first curtain instruction, with its image.
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_wifi_curtain_add_01))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            4 -> {
                // A null from isTipEnabled counts as false.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step02_title))
                xmlModel.description.set(getString(R.string.add_wifi_curtain_step02_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_hub_add_02))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            5 -> { // connection result
                xmlModel.showTip.set(false)
                setTitleBackVisible(false)
                // isFailed is checked before isConnecting, so a failure shows the error screen
                // even if isConnecting is still true.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.wifi_update_failed))
                    xmlModel.description.set(getString(R.string.wifi_update_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    // Stops the spinner and the countdown that the progress branch started.
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_curtain_step04_title_progress))
                    xmlModel.description.set(getString(R.string.add_wifi_curtain_step04_des_progress))
                    xmlModel.image.set(null)
                    // One full turn about the view's centre (0.5 of its own width and height),
                    // repeated without end at constant speed, taking 2000 ms per turn.
                    var rotateAnimation = RotateAnimation(
                            0F, 360F,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f)
                    val lin = LinearInterpolator()//设置动画匀速运动
                    rotateAnimation.interpolator = lin
                    rotateAnimation.repeatCount = Animation.INFINITE//设置重复次数
                    rotateAnimation.duration = 2 * 1000.toLong()//设置动画持续周期
                    //将动画设置到需要显示的view上
                    binding?.ivProgress?.setAnimation(rotateAnimation)
                    //开始动画
                    binding?.ivProgress?.animate()
                    // The countdown comes from the parent; if it is null, nothing starts.
                    countDownTimer?.start()
                } else {
                    // With neither flag set, the update counts as successful.
                    xmlModel.title.set(getString(R.string.wifi_update_successful_title))
                    xmlModel.description.set(getString(R.string.wifi_update_successful_des))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                }
                if (scanResults.size == 0) {
                    // On step 5 with no scan results, stepText shows 4.
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            else -> {}
        }
    }
}
