/*
 * Adds a hub by reusing the Wi-Fi curtain add flow it extends. It reads an optional home code from
 * the launch intent and checks that the access point SSID names the hub type. It then starts AP
 * configuration with the entered SSID and password, and setStep drives a five-step screen through
 * the shared xmlModel. Once permissions are resolved, proceedAfterPermission and both permission
 * callbacks end in openHubSettings, which passes the home code on and closes this screen.
 */
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.ui.module.device.DeviceAddWifiCurtainActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import unnamed.ResourceUtils
import unnamed.ToastUtils

class HubAddActivity : DeviceAddWifiCurtainActivity() {
    /**
     * Filled by initData from the "extra" intent value; stays null when launched through start()
     * or with a null code, and is forwarded as-is to HubSettingActivity.
     */
    var homeCode: String? = null
    override fun proceedAfterPermission() {
        // When checkStoragePermission returns true, this returns early; both permission callbacks
        // below also call openHubSettings, so a grant or a denial reaches it.
        if (checkStoragePermission()) return
        openHubSettings()
    }

    fun openHubSettings() {
        HubSettingActivity.launchWithTag(this, id3Sdk.getDevice(deviceMac), homeCode)
        // Closing right after the launch removes this screen from the back stack.
        finish()
    }

    /**
     * Returns true when a dialog was shown and takes over continuing the flow, false when the SSID
     * matches; for example "A_B_02000001" splits into three parts ending in the hub code, so the
     * result is false.
     */
    override fun checkDeviceTypeMismatch(): Boolean {
        val ssid = id3Sdk.wifiSsid
        val typeSplit = ssid.split("_")
        // the third part of the SSID is the device type code; "02000001" is the hub
        return if (typeSplit.size != 3 || typeSplit[2] != "02000001") {
            // Records whether either button was pressed, so the dismiss listener below does not
            // start configuration a second time.
            var isClick = false
            val deviceName = getString(R.string.hub)
            val deviceType = typeSplit[2]
            CustomDialog.showYesNo(
                this,
                getString(R.string.reminder),
                "${getString(R.string.dialog_message_check_device_type,deviceName,getDeviceTypeName(this,deviceType))}",
                { _, _ ->
                    isClick = true
                    // Yes switches to the add flow for the type the SSID reports.
                    navigateByDeviceType(deviceType)
                    finish()
                }, { _, _ ->
                    isClick = true
                    // No keeps the hub flow and starts configuration despite the mismatch.
                    validatePasswordAndConnect()
                }
            ).setOnDismissListener {
                // A dismissal without a button press, such as back or an outside tap, continues
                // the same way as No.
                if (isClick) return@setOnDismissListener
                validatePasswordAndConnect()
            }
            true
        } else false
    }

    override fun initData() {
        super.initData()
        // 获取传递过来的 extra 数据
        homeCode = intent.getStringExtra("extra")
    }

    override fun validatePasswordAndConnect() {
        // Hides the soft keyboard of whichever view has focus before the dialog or progress screen
        // appears.
        currentFocus?.let {
            ToastUtils.hideKeyboard(
                it
            )
        }
        // An empty password needs confirmation first; configuration starts only from the OK
        // callback, and cancelling leaves the current step unchanged.
        if (xmlModel.password.get().isNullOrEmpty()) {
            CustomDialog.showOkCancel(
                this,
                getString(R.string.dialog_title_reminder),
                getString(R.string.dialog_message_wifi_password_null)
            ) { _: DialogInterface?, _: Int ->
                xmlModel.isConnecting.set(true)
                xmlModel.isFailed.set(false)
                // The flags are set before setStep(5) so that step 5 takes its connecting branch
                // and starts the spinner and timer.
                setStep(5)
                // "02000001" is the same type code that checkDeviceTypeMismatch expects in the
                // SSID.
                id3Sdk.startApConfig(
                    xmlModel.ssid.get(),
                    xmlModel.password.get(),
                    "02000001"
                )
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startApConfig(
                xmlModel.ssid.get(),
                xmlModel.password.get(),
                "02000001"
            )
        }
    }

    /**
     * Maps a step to screen state: 1 clears ssid and password for a rescan, 2 fills in currentSsid
     * to connect, 3 and 4 show instruction GIFs, and 5 shows the progress or result.
     */
    override fun setStep(step: Int) {
        setTitleBackVisible(true)
        xmlModel.step.set(step)
        xmlModel.stepText.set(String.format(getString(R.string.stepFormat), step))
        when (step) {
            1 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_hub_step03_title))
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
                xmlModel.title.set(getString(R.string.add_hub_step04_title))
                xmlModel.ssid.set(currentSsid)
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.connect))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // With no scan results, the displayed number is step - 1, so step 2 reads as 1.
                if (scanResults.isEmpty())
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), step - 1))
            }

            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_hub_step01_title))
                xmlModel.description.set(getString(R.string.add_hub_step01_des))
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_hub))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.isEmpty())
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), step - 1))
            }

            4 -> {
                // The tip shows only when isTipEnabled returns exactly true; a null result hides
                // it.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() == true)
                xmlModel.title.set(getString(R.string.add_hub_step02_title))
                xmlModel.description.set(getString(R.string.add_hub_step02_des))
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_set))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.isEmpty()) xmlModel.stepText.set(String.format(getString(R.string.stepFormat), step - 1))
            }

            5 -> {
                xmlModel.showTip.set(false)
                setTitleBackVisible(false)
                // isFailed is tested before isConnecting, so a failure shows even when both flags
                // are set.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.connect_hub_failed))
                    xmlModel.description.set(getString(R.string.add_hub_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.connecting_hub))
                    xmlModel.description.set(getString(R.string.add_hub_step05_des))
                    xmlModel.image.set(null)
                    val rotateAnimation = RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    rotateAnimation.interpolator = LinearInterpolator()
                    // A repeat count of -1 is Animation.INFINITE; each full turn takes 2000 ms, at
                    // a constant speed because of the linear interpolator.
                    rotateAnimation.repeatCount = -1
                    rotateAnimation.duration = 2000
                    binding?.ivProgress?.animation = rotateAnimation
                    binding?.ivProgress?.animate()
                    // The timer starts together with the spinner, and both the failure and the
                    // success branches cancel it.
                    countDownTimer?.start()
                } else {
                    xmlModel.title.set(getString(R.string.connect_hub_successful_title))
                    xmlModel.description.set(getString(R.string.connect_hub_successful_des))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                }
                if (scanResults.isEmpty()) xmlModel.stepText.set(String.format(
                    getString(R.string.stepFormat),
                    step - 1
                ))
            }
        }
    }

    /**
     * A denial still opens hub settings, the same as a grant.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        openHubSettings()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openHubSettings()
    }

    companion object {
        fun start(activity: Activity?) {
            activity?.startActivity(
                Intent(
                    activity,
                    HubAddActivity::class.java
                )
            )
        }

        fun startWithHomeCode(activity: Activity?, homeCode: String?) {
            activity?.startActivity(
                Intent(
                    activity,
                    HubAddActivity::class.java
                ).apply {
                    // With a null code the extra is left out, and initData then reads null.
                    if (homeCode != null) putExtra("extra", homeCode)
                }
            )
        }
    }
}
