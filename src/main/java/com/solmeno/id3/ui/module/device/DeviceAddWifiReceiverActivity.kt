/*
 * Runs the Wi-Fi provisioning screens for a second device type on top of
 * DeviceAddWifiCurtainActivity. It overrides only step drawing and the connect action, so hotspot
 * checks, navigation and permission handling are not changed here. setStep writes all visible
 * state into xmlModel and, at step 5, drives the spinner and countDownTimer from the isFailed and
 * isConnecting flags. validatePasswordAndConnect sets those flags, draws step 5 and starts
 * provisioning with startApConfig. The flow matches the Wi-Fi module activity except for its
 * static step images and the type code it sends.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils
import unnamed.ToastUtils

/**
 * 通过 Wi-Fi 配网流程添加 Wi-Fi 接收器
 */
class DeviceAddWifiReceiverActivity : DeviceAddWifiCurtainActivity() {
    /**
     * Draws a step from xmlModel fields alone. Values outside 1–5 update only the step number,
     * label and back button.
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
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // Clearing the password and SSID at step 1 means a rescan never reuses earlier
                // input.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                if (scanResults.size == 0) {
                    // With no scan results the label shows step - 1, replacing the value set
                    // above. For example, step 5 is labelled 4.
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                xmlModel.description.set(getString(R.string.add_wifi_receiver_step01_des))
                // Steps 3 and 4 use static drawables. Step 5 replaces them with a result icon or
                // clears them while connecting.
                xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiReceiverActivity, R.drawable.ic_wifi_receiver))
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
                xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiReceiverActivity, R.drawable.ic_hub_add_02))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            5 -> {
                xmlModel.showTip.set(false)
                // The back button is hidden for the whole of step 5, whatever its result.
                setTitleBackVisible(false)
                // Failure is tested first, so isFailed overrides isConnecting. Callers set both
                // before setStep(5).
                if (xmlModel.isFailed.get()) { // 连接失败
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_error))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiReceiverActivity, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else {
                    if (xmlModel.isConnecting.get()) { // 连接中
                        xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_progress))
                        xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_progress))
                        xmlModel.image.set(null)

                        // The spinner rotates about its own centre. Each full turn takes 2000 ms
                        // at a constant rate, and it repeats until one of the result branches
                        // calls clearAnimation.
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
                        // The timer starts only in the connecting state. The failure and success
                        // branches cancel it.
                        countDownTimer?.start()
                    } else { // 连接成功
                        xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_success))
                        xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_success))
                        xmlModel.image.set(ResourceUtils.getDrawable(this@DeviceAddWifiReceiverActivity, R.drawable.ic_connect_success))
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

    override fun validatePasswordAndConnect() {
        // Hides the soft keyboard for any focused view before a dialog or the progress screen
        // appears.
        currentFocus?.let { ToastUtils.hideKeyboard(it) }

        if (xmlModel.password.get().isNullOrEmpty()) {
            // An empty or null password needs confirmation, and only the confirm listener
            // connects. Cancelling leaves the current step unchanged.
            CustomDialog.showOkCancel(this@DeviceAddWifiReceiverActivity, getString(R.string.dialog_title_reminder), getString(R.string.dialog_message_wifi_password_null)) { _, _ ->
                xmlModel.isConnecting.set(true)
                xmlModel.isFailed.set(false)
                setStep(5)
                // "22000001" is the type code this flow sends with startApConfig.
                id3Sdk.startApConfig(xmlModel.ssid.get(), xmlModel.password.get(), "22000001") // 配网
            }
        } else {
            // The flags come first because setStep(5) reads them to show the in-progress screen
            // before startApConfig begins.
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startApConfig(xmlModel.ssid.get(), xmlModel.password.get(), "22000001") // 配网
        }
    }

    companion object {
        fun start(activity: Activity) {
            // Starts the flow without a room, so any later read of the "object" extra yields null.
            activity.startActivity(Intent(activity, DeviceAddWifiReceiverActivity::class.java))
        }

        /** A null room adds no extra, as for the Wi-Fi module. */
        fun startWithRoom(activity: Activity, room: Room?) {
            activity.startActivity(Intent(activity, DeviceAddWifiReceiverActivity::class.java).apply {
                room?.let { putExtra("object", it) }
            })
        }
    }
}
