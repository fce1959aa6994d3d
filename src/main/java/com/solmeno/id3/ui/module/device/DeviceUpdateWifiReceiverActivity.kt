/*
 * Walks the user through sending new Wi-Fi credentials to an existing Device, reusing its parent's
 * step flow and changing only the texts, images and final actions. start puts the device into the
 * intent under "object", and initData reads it back from there. validatePasswordAndConnect
 * switches to step 5 and calls id3Sdk.startWifiUpdate with the entered ssid and password and the
 * device's mac. setStep fills the shared xmlModel for each step, so isConnecting and isFailed must
 * hold their new values before it runs, and clearPairingState stops the update through
 * id3Sdk.stopWifiUpdate.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import java.io.Serializable
import unnamed.ResourceUtils
import unnamed.ToastUtils

class DeviceUpdateWifiReceiverActivity : DeviceAddWifiCurtainActivity() {

    /**
     * Set only in initData; stays null when the intent has no "object" extra, and the update is
     * then started with a null mac.
     */
    private var device: Device? = null

    override fun initData() {
        super.initData()
        // Reads the key that start writes; the cast gives null when the extra is absent.
        device = intent.getSerializableExtra("object") as Device?
    }

    /**
     * Both branches run the same four steps; the only difference is that a null or empty password
     * first needs the user's answer in an OK/Cancel dialog, whose callback starts the update,
     * while a non-empty password starts it at once.
     */
    override fun validatePasswordAndConnect() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        val currentPassword = xmlModel.password.get()
        if (currentPassword.isNullOrEmpty()) {
            val title = getString(R.string.dialog_title_reminder)
            val message = getString(R.string.dialog_message_wifi_password_null)
            CustomDialog.showOkCancel(
                this,
                title,
                message,
            ) { dialog, which ->
                xmlModel.isConnecting.set(true)
                xmlModel.isFailed.set(false)
                // isConnecting and isFailed must be set before this call, because step 5 picks the
                // progress, error or success screen from those flags.
                setStep(5)
                // Sends the same ssid, password, mac and fixed string as the non-empty branch
                // below.
                id3Sdk.startWifiUpdate(xmlModel.ssid.get(), xmlModel.password.get(), device?.mac, "22000001")
            }
        } else {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startWifiUpdate(
                xmlModel.ssid.get(),
                xmlModel.password.get(),
                device?.mac,
                "22000001",
            )
        }
    }

    /**
     * The back control is shown first for every step, and step 5 hides it again; a number outside
     * 1 to 5 is stored in xmlModel.step and changes nothing else.
     */
    override fun setStep(step: Int) {
        setTitleBackVisible(true)
        xmlModel.step.set(step)
        when (step) {
            1 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_device_step3_title))
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // Step 1 clears the password and ssid, so going back to it drops what the user
                // typed.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }
            2 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                // currentSsid comes from the parent; this step does not clear the password, so an
                // earlier entry stays.
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                // stepText shows step minus one, so step 2 shows 1; when scanResults is not empty,
                // stepText keeps its earlier value.
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                xmlModel.description.set(getString(R.string.add_wifi_receiver_step01_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_wifi_receiver))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.isEmpty()) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
            4 -> {
                // A null from isTipEnabled counts as false and hides the tip.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_wifi_receiver_step02_title))
                xmlModel.description.set(getString(R.string.add_wifi_curtain_step02_des))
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
                // isFailed is checked before isConnecting, so a failed attempt shows the error
                // screen even while isConnecting is still true; both flags false means success.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_error))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_error))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    // Error and success both stop the spinner and cancel countDownTimer, undoing
                    // what the progress branch starts.
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_receiver_step04_title_progress))
                    xmlModel.description.set(getString(R.string.add_wifi_receiver_step04_des_progress))
                    xmlModel.image.set(null)
                    // A pivot at 0.5f of the image on both axes spins it about its own centre, one
                    // full turn every 2000 ms, forever.
                    val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        interpolator = LinearInterpolator()
                        repeatCount = Animation.INFINITE
                        duration = 2000
                    }
                    binding?.ivProgress?.animation = rotateAnimation
                    binding?.ivProgress?.animate()
                    // The timer starts only on the progress screen; the ?. calls do nothing when
                    // binding or countDownTimer is null.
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

    companion object Starter {
        /**
         * A null device matches no branch of the loop and is not copied, so the new screen reads
         * null in initData.
         */
        fun start(activity: Activity, device: Device?) {
            val pairs = arrayOf<Pair<String, Any?>>(
                "object" to device
            )
            val intent = Intent(activity, DeviceUpdateWifiReceiverActivity::class.java)
            // Only supported value types are copied; anything else (including null) is skipped
            for (pair in pairs) {
                when (val value = pair.second) {
                    is String -> intent.putExtra(pair.first, value)
                    is Int -> intent.putExtra(pair.first, value)
                    is Long -> intent.putExtra(pair.first, value)
                    is Double -> intent.putExtra(pair.first, value)
                    is Float -> intent.putExtra(pair.first, value)
                    is Boolean -> intent.putExtra(pair.first, value)
                    is Serializable -> intent.putExtra(pair.first, value)
                    is Parcelable -> intent.putExtra(pair.first, value)
                }
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Always false, so this flow never reports a device-type mismatch.
     */
    override fun checkDeviceTypeMismatch(): Boolean = false

    /**
     * Here, moving on after the permission step only closes this screen.
     */
    override fun proceedAfterPermission() {
        finish()
    }

    /**
     * For this screen, clearing the pairing state means stopping the Wi-Fi update that
     * validatePasswordAndConnect started.
     */
    override fun clearPairingState() {
        id3Sdk.stopWifiUpdate()
    }
}
