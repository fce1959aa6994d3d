/*
 * Reuses the Wi-Fi pairing screen of DeviceAddWifiCurtainActivity to send an update to an existing
 * hub over Wi-Fi. Its overrides turn off the device-type check, make clearing pairing state stop
 * the SDK's Wi-Fi update, and start one with the hub's MAC once the user confirms the network.
 * setStep maps steps 1 to 5 to the title, text, image and button. Step 5 picks a failed,
 * connecting or success view from isFailed and isConnecting, and it starts or stops the spinner
 * and countDownTimer to match.
 */
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.module.device.DeviceAddWifiCurtainActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils
import unnamed.ToastUtils

class HubUpdateWifiActivity : DeviceAddWifiCurtainActivity() {
    private var device: Device? = null

    override fun initViews() {
        // The parent's setup runs first, and the hub is then read from the same "object" extra
        // that Launcher.start writes.
        super.initViews()
        device = intent.getSerializableExtra("object") as Device?
    }

    override fun checkDeviceTypeMismatch(): Boolean {
        // Returning false means no device type ever counts as a mismatch.
        return false
    }

    override fun clearPairingState() {
        // Clearing pairing state here stops the SDK's Wi-Fi update.
        id3Sdk.stopWifiUpdate()
    }

    override fun validatePasswordAndConnect() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        val password = xmlModel.password.get()
        // An empty or null password needs confirmation in a dialog; its confirm action then runs
        // the same steps as the else branch.
        if (password.isNullOrEmpty()) {
            CustomDialog.showOkCancel(
                this,
                getString(R.string.dialog_title_reminder),
                getString(R.string.dialog_message_wifi_password_null)
            ) { _, _ ->
                xmlModel.isConnecting.set(true)
                // isConnecting is set true and isFailed false before setStep(5), so step 5 takes
                // the connecting branch and starts the spinner and timer.
                xmlModel.isFailed.set(false)
                setStep(5)
                // Both branches pass the same fixed string "02000001" after the hub's MAC.
                id3Sdk.startWifiUpdate(
                    xmlModel.ssid.get(),
                    xmlModel.password.get(),
                    device?.mac,
                    "02000001"
                )
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startWifiUpdate(
                xmlModel.ssid.get(),
                xmlModel.password.get(),
                device?.mac,
                "02000001"
            )
        }
    }

    override fun setStep(step: Int) {
        // The title back button shows by default, and only step 5 hides it.
        setTitleBackVisible(true)
        xmlModel.step.set(step)
        when (step) {
            1 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_hub_step03_title))
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // Step 1 clears the SSID and password, so a rescan starts with empty fields.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_hub_step04_title))
                xmlModel.ssid.set(currentSsid)
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.connect))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // The step label changes only when scanResults is empty, showing step minus one;
                // step 2 shows 1. Otherwise the label keeps its earlier value.
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_hub_step01_title))
                xmlModel.description.set(getString(R.string.add_hub_step01_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_hub_add_01))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            4 -> {
                // A null from isTipEnabled counts as false.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_hub_step02_title))
                xmlModel.description.set(getString(R.string.add_hub_step02_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_hub_add_02))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            5 -> {
                xmlModel.showTip.set(false)
                setTitleBackVisible(false)
                // isFailed is checked before isConnecting, so a failure wins even if isConnecting
                // is still true. With both false the success view shows.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.wifi_update_failed))
                    xmlModel.description.set(getString(R.string.wifi_update_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.connecting_hub))
                    xmlModel.description.set(getString(R.string.add_hub_step05_des))
                    xmlModel.image.set(null)
                    val rotateAnimation =
                        RotateAnimation(
                            0.0f,
                            360.0f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f
                        )
                    rotateAnimation.interpolator = LinearInterpolator()
                    // A count of -1 repeats forever, one full turn every 2000 ms, until a failure
                    // or success branch clears it.
                    rotateAnimation.repeatCount = -1
                    rotateAnimation.duration = 2000L
                    binding?.ivProgress?.animation = rotateAnimation
                    binding?.ivProgress?.animate()
                    // The countDownTimer starts with the spinner, and both other branches cancel
                    // it.
                    countDownTimer?.start()
                } else {
                    xmlModel.title.set(getString(R.string.wifi_update_successful_title))
                    xmlModel.description.set(getString(R.string.wifi_update_successful_des))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                }
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
        }
    }

    override fun proceedAfterPermission() {
        // This screen closes when proceedAfterPermission is called.
        finish()
    }

    companion object Launcher {
        /**
         * A null activity does nothing. The screen starts without a request code, so unlike
         * HubUpdateActivity it returns no result.
         */
        fun start(activity: Activity?, hub: Device?) {
            activity?.let {
                val intent = Intent(it, HubUpdateWifiActivity::class.java)
                intent.putExtra("object", hub)
                it.startActivity(intent)
            }
        }
    }
}
