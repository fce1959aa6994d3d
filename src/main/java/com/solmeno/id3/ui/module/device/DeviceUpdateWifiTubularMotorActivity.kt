/*
 * Re-runs the Wi-Fi tubular-motor pairing screens of the parent activity to push new Wi-Fi
 * credentials to an existing device that arrives as the "object" intent extra. showStep drives a
 * step number from 2 to 7 through the shared viewModel, which the layout observes for title, text,
 * image and connection state. submitPairing sets the connecting flags, switches to step 7 and then
 * starts the SDK Wi-Fi update for the device's MAC. When no networks were scanned, step 2 is
 * skipped and later step labels are shifted down by one more.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import unnamed.ResourceUtils
import unnamed.SdkFacade
import unnamed.ToastUtils

class DeviceUpdateWifiTubularMotorActivity :
    DeviceAddWifiTubularMotorActivity() {
    /**
     * Set in initData from the intent; stays null if start was called without a device, which
     * leaves the MAC null and the motor type at its default.
     */
    private var device: Device? = null
    override fun showStep(step: Int) {
        setTitleBackVisible(true)
        // Step 1 forwards to the network list, or straight to password entry when nothing was scanned
        if (step == 1) {
            if (scanResults.size == 0) {
                showStep(3)
            } else {
                showStep(2)
            }
            return
        }
        viewModel.step.set(step)
        // The label is one less than the internal step, so step 2 shows as 1.
        viewModel.stepText.set(getString(R.string.stepFormat, step - 1))
        when (step) {
            1 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.add_device_step1))
                viewModel.description.set(getString(R.string.add_device_step1_des))
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
            }

            2 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.add_device_step3_title))
                viewModel.description.set("")
                viewModel.buttonText.set(getString(R.string.rescan))
                viewModel.image.set(null)
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                viewModel.password.set("")
                viewModel.ssid.set("")
            }

            3 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.enter_wifi_network_password))
                viewModel.ssid.set(currentSsid)
                viewModel.buttonText.set(getString(R.string.connect))
                // With an empty scan list, step 2 never appears, so the label drops by two instead
                // of one: step 3 shows as 1 and step 4 as 2.
                if(scanResults.size == 0)viewModel.stepText.set(getString(R.string.stepFormat, step - 2))
            }

            4 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.add_device_step3))
                viewModel.description.set(getString(R.string.add_device_step3_des))
                viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.add_device_step_2))
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if(scanResults.size == 0)viewModel.stepText.set(getString(R.string.stepFormat, step - 2))
            }

            5 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(if (isMotorMode()) R.string.add_wifi_tubular_by_motor else R.string.add_device_step4_r))
                viewModel.description.set(
                    getString(
                        if (isMotorMode()) R.string.add_device_step4_motor_des
                        else (if (isRemoteMode()) R.string.add_device_step5_r_des else R.string.add_device_step4_r_des)
                    )
                )
                // A missing device or missing "type" command falls back to 1, which picks the
                // roller animation below; any other type picks the venetian one.
                val type = device?.getCmd("type")?.data?.toString()?.toInt() ?: 1
                viewModel.image.set(GifDrawable.createFromResource(resources,
                    if (isMotorMode()) R.drawable.gif_wifi_motor else if (type == 1) R.drawable.gif_remote_roller else R.drawable.gif_romote_venetian
                ))
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if(scanResults.size == 0)viewModel.stepText.set(getString(R.string.stepFormat, step - 2))
            }

            6 -> {
                // A null from isTipEnabled counts as false.
                viewModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                viewModel.title
                    .set(getString(R.string.add_wifi_tubular_step02_title))
                viewModel.description.set(
                    getString(
                        R.string.add_wifi_curtain_step02_des
                    )
                )
                viewModel.image
                    .set(
                        GifDrawable.createFromResource(resources, R.drawable.gif_wifi_set)
                    )
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if(scanResults.size == 0)viewModel.stepText.set(getString(R.string.stepFormat, step - 2))
            }

            7 -> {
                viewModel.showTip.set(false)
                setTitleBackVisible(false)
                // Failure is checked before connecting, so if both flags are set the error screen
                // wins.
                if (viewModel.isFailed.get()) {
                    //connect fail
                    viewModel.title.set(getString(R.string.add_wifi_curtain_step04_title_error))
                    viewModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_error))
                    viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    binding?.connectingImage?.clearAnimation()
                    countdownTimer?.cancel()
                } else if (viewModel.isConnecting.get()) {
                    //connecting
                    viewModel.title.set(
                        getString(R.string.add_wifi_curtain_step04_title_progress)
                    )
                    viewModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_progress))
                    viewModel.image.set(null)
                    // One full turn around the view's own centre every 2000 ms, repeated until
                    // clearAnimation is called in the failure or success branch.
                    val rotateAnimation = RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    rotateAnimation.interpolator = LinearInterpolator()
                    rotateAnimation.repeatCount = Animation.INFINITE
                    rotateAnimation.duration = 2000
                    binding?.connectingImage?.animation = rotateAnimation
                    binding?.connectingImage?.animate()
                    // The timer is only started here; both other branches cancel it, so leaving
                    // step 7 through either outcome stops it.
                    countdownTimer?.start()
                } else {
                    //connect success
                    viewModel.title.set(getString(R.string.add_wifi_curtain_step04_title_success))
                    viewModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_success))
                    viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                    binding?.connectingImage?.clearAnimation()
                    countdownTimer?.cancel()
                }
                if(scanResults.size == 0)viewModel.stepText.set(getString(R.string.stepFormat, step - 2))
            }
        }
    }

    override fun initData() {
        super.initData()
        // Runs after the parent's initData, so parent setup is complete before the device is read.
        device = intent.getSerializableExtra("object") as Device?
    }

    /**
     * The focused view's keyboard is hidden first so it does not cover the step 7 screen.
     */
    override fun submitPairing() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        val password = viewModel.password.get()
        if (password.isNullOrEmpty()) {
            // An empty password needs confirmation; the callback then continues with whatever the
            // password field holds, even if it is empty.
            CustomDialog.showOkCancel(
                this,
                getString(R.string.dialog_title_reminder),
                getString(R.string.dialog_message_wifi_password_null)
            ) { dialog: DialogInterface?, which: Int ->
                viewModel.isConnecting.set(true)
                viewModel.isFailed.set(false)
                showStep(7)
                val mac = device?.mac
                // The device MAC and the fixed "22000002" value are passed along with the SSID and
                // password from the viewModel.
                id3Sdk.startWifiUpdate(viewModel.ssid.get(), viewModel.password.get(), mac, "22000002")
            }
        } else {
            viewModel.isConnecting.set(true)
            viewModel.isFailed.set(false)
            showStep(7)
            val mac = device?.mac
            // Same call as in the dialog path, using the password already read and checked above.
            id3Sdk.startWifiUpdate(viewModel.ssid.get(), password, mac, "22000002")
        }
    }

    override fun onBackPressed() {
        // Back is ignored while on step 7, so the update cannot be left half done from this
        // screen.
        if (viewModel.step.get() == 7) {
            //connecting
        } else if (viewModel.step.get() > 2) {
            // Going back resets both flags so that a later step 7 starts from a clean connecting
            // state.
            viewModel.isConnecting.set(false)
            viewModel.isFailed.set(false)
            // With no scan results, step 3 is the first screen shown, so back closes the activity
            // instead of opening the skipped step 2.
            if (viewModel.step.get() == 3 && scanResults.size == 0) finish()
            else showStep(viewModel.step.get() - 1)
        } else finish()
    }

    /**
     * Always reports no mismatch, so the parent never blocks this flow on device type.
     */
    override fun checkDeviceTypeMismatch(): Boolean {
        return false
    }

    /**
     * Here the parent's proceed step only closes the activity.
     */
    override fun proceedIfPermitted() {
        finish()
    }

    override fun clearPairingState() {
        // Stops the SDK Wi-Fi update instead of clearing pairing state.
        id3Sdk.stopWifiUpdate()
    }

    companion object {
        /**
         * The device extra is added only when non-null; otherwise initData leaves device null.
         */
        fun start(activity: Activity, device: Device?) {
            val intent =  Intent(activity,  DeviceUpdateWifiTubularMotorActivity::class.java)
            device?.let { intent.putExtra("object",it) }
            activity.startActivity(intent)
        }
    }
}
