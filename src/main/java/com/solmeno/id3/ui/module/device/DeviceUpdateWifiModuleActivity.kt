/*
 * Reuses the add-curtain flow to move an existing Wi-Fi receiver module to another network, using
 * receiver texts and images. start passes the device in, initData reads it, and setStep rewrites
 * the xmlModel fields bound to the layout for steps 1 to 5. validatePasswordAndConnect sets the
 * connecting flags, moves to step 5 and calls id3Sdk.startWifiUpdate with the device's mac and
 * "22000005". The result screen depends on isFailed first and isConnecting second.
 * clearPairingState calls stopWifiUpdate.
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
 * Shares the parent's model, binding, scan results and countdown timer; only the update-specific
 * hooks are overridden.
 */
class DeviceUpdateWifiModuleActivity : DeviceAddWifiCurtainActivity() {

    companion object Launcher {
        /**
         * The "object" key must match the one read in initData.
         */
        fun start(activity: Activity, device: Device?) {
            val intent = Intent(activity, DeviceUpdateWifiModuleActivity::class.java)
            intent.putExtra("object", device)
            activity.startActivity(intent)
        }
    }

    /**
     * Null if no device extra was passed; its mac is then null in startWifiUpdate.
     */
    private var device: Device? = null

    override fun initData() {
        // The device is read after the parent's initData has finished.
        super.initData()
        device = intent.getSerializableExtra("object") as Device?
    }

    override fun clearPairingState() {
        // Ends a running Wi-Fi update instead of clearing a pairing.
        id3Sdk.stopWifiUpdate()
    }

    /**
     * Always false, so no mismatch handling happens for an update.
     */
    override fun checkDeviceTypeMismatch(): Boolean = false

    override fun proceedAfterPermission() {
        // Closes the screen where the parent calls this hook.
        finish()
    }

    /**
     * Hides the keyboard of the focused view, then updates; with an empty or null password, the
     * dialog callback runs the same steps as the else branch.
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
                setStep(5)
                this.id3Sdk.startWifiUpdate(xmlModel.ssid.get(), xmlModel.password.get(), this.device?.mac, "22000005")
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            // isConnecting true and isFailed false must be set before setStep(5), or step 5 would
            // show success instead of progress.
            setStep(5)
            // Sends the SSID and password as stored in the model, the device mac (or null), and
            // the fixed "22000005".
            this.id3Sdk.startWifiUpdate(xmlModel.ssid.get(), xmlModel.password.get(), this.device?.mac, "22000005")
        }
    }

    override fun setStep(value: Int) {
        // Back is shown for every step and hidden again in step 5; unknown values only store the
        // step.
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
                // Step 1 resets the password and SSID so a new scan begins empty.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> { // wifi password
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                // Only without scan results is stepText set, to value - 1; step 4 shows 3.
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                // Keeps the curtain title but uses the receiver description and image.
                xmlModel.description.set(getString(R.string.add_wifi_receiver_step01_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_wifi_receiver))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, value - 1))
                }
            }
            4 -> {
                // A null from isTipEnabled counts as false and hides the tip.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_wifi_receiver_step02_title))
                // Uses the receiver title with the curtain description.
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
                // Failure wins over connecting when both flags are true.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_error))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    // Stops the spinner and the countdown from the progress branch.
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_progress))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_progress))
                    xmlModel.image.set(null)
                    // Rotates 0 to 360 degrees about the view's centre, 2000 ms per turn, linear
                    // and repeated forever.
                    var rotateAnimation = RotateAnimation(
                            0F, 360F,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f)
                    val lin = LinearInterpolator()//设置动画匀速运动
                    rotateAnimation.interpolator = lin
                    rotateAnimation.repeatCount = Animation.INFINITE//设置重复次数
                    rotateAnimation.duration = 2 * 1000.toLong()//设置动画持续周期
                    binding?.ivProgress?.setAnimation(rotateAnimation)
                    binding?.ivProgress?.animate()
                    // Does nothing if the parent's timer is null.
                    countDownTimer?.start()
                } else {
                    // Neither flag is set, so the success texts and image are shown.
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
