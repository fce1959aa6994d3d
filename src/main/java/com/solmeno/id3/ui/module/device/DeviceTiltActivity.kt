/*
 * Walks the user through a two-step tilt-position setup for one device, sending "operation"
 * commands through the SDK and writing the results into a data-bound model that drives the layout.
 * Each onStart resets to step 1. The Next button calls performNext, and the success callback of
 * its command either advances the step, finishes the screen or starts a timed wait. The waiting
 * flag is shared by beginWaiting, onDeviceCommands, onWaitTimeout and onBackPressed. A wait ends
 * when the device reports state 0 or after 5 seconds, and back presses are ignored while it lasts.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDeviceTiltBinding
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.ResourceUtils

class DeviceTiltActivity : BaseBindingActivity<ActivityDeviceTiltBinding>() {

    companion object {
        fun start (activity: Activity, device: Device?) {
            val intent = Intent(activity, DeviceTiltActivity::class.java).apply {
                putExtra("object", device)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * The model is built on first access, which happens in initListeners, so every later read sees
     * the same instance.
     */
    private val model by lazy(ModelFactory)
    private var waiting = false
    private val handler = Handler()

    private var device: Device? = null
    private var room: Room? = null
    private var tag = false

    override fun getLayoutId() = R.layout.activity_device_tilt

    override fun initViews() {
        // The room and tag extras are only used when a subset device finishes step 2.
        device = intent.getSerializableExtra("object") as Device?
        room = intent.getSerializableExtra("extra") as Room?
        tag = intent.getBooleanExtra("tag", false)
    }

    override fun initListeners() {
        model.setStopClick(this::onStopClick)
        model.setOpenPointClick(this::onOpenPointClick)
        model.setClosePointClick(this::onClosePointClick)
        binding?.btnTiltUp?.setOnTouchListener(touchListener)
        binding?.btnTiltDown?.setOnTouchListener(touchListener)
        binding?.btnTiltUp?.setOnClickListener(this::onTiltUpClick)
        binding?.btnTiltDown?.setOnClickListener(this::onTiltDownClick)
        model.setBtnClick(this::onNextClick)
        model.setSkipClick(this::onSkipClick)
        binding?.setModel(model)
    }

    override fun onDeviceCommands(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceCommands(mac, deviceType, cmdList)
        // Reports for other devices are ignored; for this device the cached copy is refreshed from
        // the SDK and marked online before its state is read.
        if (mac == device?.mac) {
            device = id3Sdk.getDevice(mac)
            device ?: return
            if (!device!!.isOnline) {
                device!!.setDeviceOnline(1)
            }

            // While waiting, state 0 reported by the device ends the screen
            val state = device?.getCmd("state")?.data?.toString()?.toInt()
            if (waiting && state == 0) {
                waiting = false
                dismissLoadingDialog()
                finish()
            }
        }
    }

    /**
     * Back steps from 2 to 1 and leaves the screen from step 1; during a wait it does nothing.
     */
    override fun onBackPressed() {
        if (waiting) {
            return
        }

        val step = model.step.get()
        if (step > 1) {
            setStep(step - 1)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        waiting = false
        // Dropping the pending timeout keeps onWaitTimeout from showing a dialog after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning from the background also restarts the flow at
        // step 1.
        setStep(1)
    }

    // Pressing a tilt button starts the motion, releasing it (or a cancelled touch) sends stop (2)
    private val touchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                binding?.run {
                    if (v == btnTiltUp) {
                        sendCommand(device, 1)
                    } else if (v == btnTiltDown) {
                        sendCommand(device, 0)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                v.performClick()
                sendCommand(device, 2)
            }

            MotionEvent.ACTION_CANCEL -> sendCommand(device, 2)

            else -> {
            }
        }
        // Returning false leaves the touch unconsumed, so the view's normal press handling
        // continues.
        false
    }

    /**
     * The Boolean response is not inspected; any successful reply runs the callback.
     */
    private fun onRequestSuccess(success: () -> Unit, resp: Boolean?) {
        dismissLoadingDialog()
        success()
    }

    private fun onRequestError(e: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, e?.message)
    }

    /**
     * The check makes the timeout a no-op when a state 0 report has already ended the wait.
     */
    private fun onWaitTimeout() {
        if (waiting) {
            waiting = false
            dismissLoadingDialog()
            CustomDialog.showReminder(this, getString(R.string.dialog_angle_set_error_des))
        }
    }

    private fun onStopClick(v: View) = sendStop()
    private fun onOpenPointClick(v: View) = sendOpen()
    private fun onClosePointClick(v: View) = sendClose()
    private fun onTiltUpClick(v: View) {}
    private fun onTiltDownClick(v: View) {}
    private fun onNextClick(v: View) = performNext()
    private fun onSkipClick(v: View) = exit()

    /**
     * Values other than 1 or 2 only store the step and leave the texts and icon unchanged.
     */
    private fun setStep(step: Int) {
        model.step.set(step)
        if (step == 1) {
            model.description.set(getStepDescription())
            model.icon.set(ResourceUtils.getDrawable(this, getStepIcon()))
            model.buttonText.set(getString(R.string.next))
            // In step 1, Skip is shown only for device types 5 and 10.
            model.skipVisible.set(isTiltCapable(device))
        } else if (step == 2) {
            model.description.set(getStepDescription())
            model.icon.set(ResourceUtils.getDrawable(this, getStepIcon()))
            model.buttonText.set(getString(R.string.done))
            model.skipVisible.set(false)
        }
    }

    private fun exit() = finish()

    /**
     * Example: a subset device sends 22 in step 1 and moves to step 2, then sends 23 and finishes,
     * opening the settings screen first when tag is set. Any other device sends 21, then 22, and
     * then waits for the device's report.
     */
    private fun performNext() {
        val step = model.step.get()
        val subSet = device?.isSubSet == true
        if (step == 1) {
            if (subSet) {
                showDefaultLoading()
                sendCommand(device, 22, 0) { setStep(model.step.get() + 1) }
            } else {
                sendCommand(device, 21, 0) { setStep(model.step.get() + 1) }
            }
        } else if (step == 2) {
            if (subSet) {
                showDefaultLoading()
                sendCommand(device, 23, 0) {
                    if (tag) {
                        DeviceSettingActivity.startWithRoom(this, device, room)
                    }
                    finish()
                }
            } else {
                sendCommand(device, 22, 0) { beginWaiting() }
            }
        }
    }

    // Sends a single "operation" command to the device
    private fun sendCommand(device: Device?, operate: Int, lanSendCount: Int = 3, success: () -> Unit = {}) {
        observe(id3Sdk.sendData(id3Sdk.currentHome?.code, device?.mac, arrayListOf(Cmd.Factory.createCmd("operation", operate)))
            .onSuccess { onRequestSuccess(success, it) }
            .onError { onRequestError(it) }
        )
    }

    private fun sendStop() = sendCommand(device, 2)
    private fun sendOpen() = sendCommand(device, 7)
    private fun sendClose() = sendCommand(device, 8)

    // Waits up to 5 s for the device to report the final state
    private fun beginWaiting() {
        waiting = true
        showDefaultLoading()
        // The delay is 5000 ms; a state 0 report arriving earlier clears waiting, so the timeout
        // then does nothing.
        handler.postDelayed({ onWaitTimeout() }, 5000)
    }

    private fun isTiltCapable(device: Device?): Boolean {
        device ?: return false
        val type = device.getCmd("type")?.data
        // Only a boxed Int matches, so a type of 5 stored as a String or Long counts as not
        // tilt-capable.
        return type is Int && (type == 5 || type == 10)
    }

    private fun getStepDescription(): String {
        val step = model.step.get()
        val type = device?.getCmd("type")?.data
        // The text is picked by step and then by type; for example, step 2 with type 10 gives the
        // daynight second description, and any other step gives an empty string.
        return when (step) {
            1 -> getString(
                    when {
                        type == 5 -> R.string.tilt_position_shangri_des1
                        type == 10 -> R.string.tilt_position_daynight_des1
                        else -> R.string.tilt_position_des1
                    }
            )

            2 -> getString(
                    when {
                        type == 5 -> R.string.tilt_position_shangri_des2
                        type == 10 -> R.string.tilt_position_daynight_des2
                        else -> R.string.tilt_position_des2
                    }
            )

            else -> ""
        }
    }

    /**
     * The icon follows the same step and type selection; for a step outside 1 and 2 it returns a
     * color resource id instead of a drawable.
     */
    private fun getStepIcon(): Int {
        val step = model.step.get()
        val type = device?.getCmd("type")?.data
        return when (step) {
            1 -> when {
                type == 5 -> R.drawable.ic_device_tilt_opened
                type == 10 -> R.drawable.ic_device_tilt_closed
                else -> R.drawable.ic_device_tilt_01
            }
            2 -> when {
                type == 5 -> R.drawable.ic_device_tilt_closed
                type == 10 -> R.drawable.ic_device_tilt_half_open
                else -> R.drawable.ic_device_tilt_02
            }

            else -> R.color.trans
        }
    }
}
