/*
 * Walks the user through a numbered wizard of steps 1 to 5 that moves a shade driven on two
 * channels, "operation_T" and "operation_B", and commits its open and close positions. The "tag"
 * extra sets mode, and onStart uses mode to pick the first step: the full flow starts at step 1,
 * mode 1 at step 2 and mode 2 at step 4. Buttons and touches send commands through sendCommand,
 * choosing the channel by the current step held in xmlModel. Committing at step 3 or step 5 raises
 * a waiting flag. Either onDeviceCommands clears that flag when the device reports the expected
 * state, or a 5-second handler timeout clears it and shows a failure reminder.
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
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuPositionBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import unnamed.DeviceUtils
import unnamed.ResourceUtils

/**
 * Keeps its state in the waiting flags, mode and xmlModel.step; every handler reads xmlModel.step
 * to decide which channel a command targets.
 */
class DeviceTDBUPositionActivity : BaseBindingActivity<ActivityDeviceTdbuPositionBinding>() {
    /**
     * Replaced with the SDK's latest copy on every report whose mac matches, so later state checks
     * see fresh values.
     */
    var device: Device? = null
    var room: Room? = null
    /**
     * Set only by waitForTopPosition. It is cleared by the matching device report, by the timeout
     * or by onDestroy. While any waiting flag is true, back presses are ignored.
     */
    var waitingTop = false
    var waitingBottom = false
    var waitingFavorite = false
    /**
     * When true, finishing mode 1 or mode 2 reopens DeviceSettingActivity first.
     */
    var fromSettings = false
    /**
     * Holds the 5-second timeout runnables; onDestroy removes them all.
     */
    private val handler = Handler()
    // Pressing a button starts the motor, releasing it (or a cancelled touch) stops the motor
    private val touchListener = View.OnTouchListener { view, event ->
        when (event.action) {
            // Steps 2 and 5 drive the T channel and steps 3 and 4 drive the B channel; open sends
            // 1 and close sends 0. For example, pressing btnOpen at step 3 sends only
            // operation_B=1.
            MotionEvent.ACTION_DOWN -> {
                when (view) {
                    binding?.btnOpen -> {
                        when (xmlModel.step.get()) {
                            2, 5 -> sendCommand(device, operateT = 1, operateB = -1)
                            3, 4 -> sendCommand(device, operateT = -1, operateB = 1)
                        }
                    }
                    binding?.btnClose -> {
                        when (xmlModel.step.get()) {
                            2, 5 -> sendCommand(device, operateT = 0, operateB = -1)
                            3, 4 -> sendCommand(device, operateT = -1, operateB = 0)
                        }
                    }
                }
            }
            // A release or a cancelled gesture sends 2 to the same channel the press used. Only a
            // real release triggers performClick.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (event.action == MotionEvent.ACTION_UP) view.performClick()
                when (xmlModel.step.get()) {
                    2, 5 -> sendCommand(device, operateT = 2, operateB = -1)
                    3, 4 -> sendCommand(device, operateT = -1, operateB = 2)
                }
            }
        }
        // Returns false, so the touch is not consumed and the view's own touch handling still
        // runs.
        false
    }
    /**
     * Taken from the "tag" extra: 1 is the open-position flow, 2 the close-position flow and 3
     * sets the favourite title. Otherwise it stays -1, the full flow.
     */
    private var mode = -1
    private val xmlModel: DevicePositionXmlModel by lazy {
        DevicePositionXmlModel()
    }

    override fun getLayoutId() = R.layout.activity_device_tdbu_position

    /**
     * start() puts no "tag" extra, so the full flow keeps mode -1. startOpen and startClose put no
     * "extra", so room stays null for them.
     */
    override fun initViews() {
        intent.let {
            device = it.getSerializableExtra("object") as Device?
            room = it.getSerializableExtra("extra") as Room?
            mode = it.getIntExtra("tag", -1)
            fromSettings = it.getBooleanExtra("from", false)
        }
        // Only sets the first title. For modes -1, 1 and 2, showStep in onStart then replaces it
        // with the title of the first step.
        when (mode) {
            1 -> setTitle(getString(R.string.title_open_position))
            2 -> setTitle(getString(R.string.title_close_position))
            3 -> setTitle(getString(R.string.favoritePosition))
        }
    }

    override fun initListeners() {
        xmlModel.setOpenPointClick { sendOpen() }
        xmlModel.setReverseClick { sendReverse() }
        xmlModel.setClosePointClick { sendClose() }
        xmlModel.setStopClick { stopMovement() }
        binding?.btnOpen?.setOnTouchListener(touchListener)
        binding?.btnClose?.setOnTouchListener(touchListener)
        // Movement is handled by the touch listener
        binding?.btnOpen?.setOnClickListener {
        }
        binding?.btnClose?.setOnClickListener {
        }
        xmlModel.setBtnClick { advanceStep() }
        binding?.setModel(xmlModel)
    }

    /**
     * Ignores reports from other devices. Each waiting flag is checked independently against the
     * refreshed device.
     */
    override fun onDeviceCommands(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceCommands(mac, deviceType, cmdList)
        if (mac == device?.mac) {
            device = id3Sdk.getDevice(mac)
            // Once DeviceUtils reports the B channel as moving or open, mode 1 leaves the screen;
            // any other mode moves on from step 3 to step 4.
            if (waitingTop) {
                if (DeviceUtils.isStateMovingOrOpen(device, "currentState_B")) {
                    waitingTop = false
                    dismissLoadingDialog()
                    if (mode == 1) {
                        if (fromSettings) {
                            DeviceSettingActivity.startWithRoom(this, device, room)
                        }
                        finish()
                    } else {
                        showStep(xmlModel.step.get() + 1)
                    }
                }
            }
            // Once the B channel is reported partly open, the flow ends. Mode 2 reopens settings
            // only when fromSettings is true, while any other mode always reopens settings before
            // finishing.
            if (waitingBottom) {
                if (DeviceUtils.isPartlyOpen(device, "currentState_B")) {
                    waitingBottom = false
                    dismissLoadingDialog()
                    if (mode == 2) {
                        if (fromSettings) {
                            DeviceSettingActivity.startWithRoom(this, device, room)
                        }
                        finish()
                    } else {
                        DeviceSettingActivity.startWithRoom(this, device, room)
                        finish()
                    }
                }
            }
            if (waitingFavorite) {
                if (DeviceUtils.isStoppedState(device)) {
                    waitingFavorite = false
                    dismissLoadingDialog()
                    if (mode == 3) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Steps back one step, but leaves the screen from the first step of each mode. For example, in
     * mode 2 step 5 goes back to step 4, and step 4 exits.
     */
    override fun onBackPressed() {
        if (waitingTop || waitingBottom || waitingFavorite) return
        if (xmlModel.step.get() > 1) {
            if ((mode == 1 && xmlModel.step.get() == 2)
                    || (mode == 2 && xmlModel.step.get() == 4)) {
                super.onBackPressed()
            } else showStep(xmlModel.step.get() - 1)
        } else super.onBackPressed()
    }

    /**
     * Clearing the flags and pending runnables stops a delayed timeout from dismissing dialogs or
     * showing a reminder after the activity is gone.
     */
    override fun onDestroy() {
        waitingTop = false
        waitingBottom = false
        waitingFavorite = false
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * onStart runs again whenever the activity returns to the foreground, so the wizard resets to
     * its mode's first step. Mode 3 matches no branch and shows no step.
     */
    override fun onStart() {
        super.onStart()
        when (mode) {
            -1 -> showStep(1)
            1 -> showStep(2)
            2 -> showStep(4)
        }
    }

    /**
     * After 5000 ms, if no matching report has cleared waitingBottom, the loading dialog closes
     * and the bottom-position failure reminder appears.
     */
    private fun waitForBottomPosition() {
        waitingBottom = true
        showDefaultLoading()
        handler.postDelayed({
            if (waitingBottom) {
                waitingBottom = false
                dismissLoadingDialog()
                CustomDialog.showReminder(this, getString(R.string.dialog_bottom_position_failure_des))
            }
        }, 5000)
    }

    private fun waitForTopPosition() {
        waitingTop = true
        showDefaultLoading()
        handler.postDelayed({
            if (waitingTop) {
                waitingTop = false
                dismissLoadingDialog()
                CustomDialog.showReminder(this, getString(R.string.dialog_top_position_failure_des))
            }
        }, 5000)
    }

    /**
     * Channel mapping: steps 1, 3 and 4 send 7 on the B channel, and steps 2 and 5 send 7 on the T
     * channel.
     */
    private fun sendOpen() {
        when (xmlModel.step.get()) {
            1, 3, 4 -> sendCommand(device, operateT = -1, operateB = 7)
            2, 5 -> sendCommand(device, operateT = 7, operateB = -1)
        }
    }

    /**
     * Always targets the B channel with value 3. The reverse button is enabled only while step 1
     * is shown.
     */
    private fun sendReverse() {
        sendCommand(device, operateT = -1, operateB = 3)
    }

    private fun sendClose() {
        when (xmlModel.step.get()) {
            1, 3, 4 -> sendCommand(device, operateT = -1, operateB = 8)
            2, 5 -> sendCommand(device, operateT = 8, operateB = -1)
        }
    }

    /**
     * Steps 1, 2 and 4 only advance the wizard. Step 3 sends B=9 and step 5 sends B=10, both with
     * lanSendCount 0, and start waiting only after the SDK reports success.
     */
    private fun advanceStep() {
        when (xmlModel.step.get()) {
            1, 2 -> showStep(xmlModel.step.get() + 1)
            3 -> {
                sendCommand(device, -1, 9, 0) {
                    waitForTopPosition()
                }
            }
            4 -> showStep(xmlModel.step.get() + 1)
            5 -> {
                sendCommand(device, -1, 10, 0) {
                    waitForBottomPosition()
                }
            }
        }
    }

    /**
     * Sends 2 on the channel that the current step drives, matching the release branch of
     * touchListener.
     */
    private fun stopMovement() {
        when (xmlModel.step.get()) {
            2, 5 -> sendCommand(device, operateT = 2, operateB = -1)
            1, 3, 4 -> sendCommand(device, operateT = -1, operateB = 2)
        }
    }

    /**
     * Sets the step before updating the UI, because the click handlers read xmlModel.step. In
     * modes 1 and 2 the shown step number is renumbered for the short flow, so mode 2 at step 4
     * shows 1 and at step 5 shows 2.
     */
    private fun showStep(step: Int) {
        xmlModel.step.set(step)
        xmlModel.stepText.set(String.format(getString(R.string.stepFormat), step))
        when (step) {
            1 -> {
                setTitle(getString(R.string.title_set_derection))
                binding?.btnReverse?.isEnabled = true
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_tdbu_position_step1))
                xmlModel.description.set(getString(R.string.tdbu_position_des_step1))
                xmlModel.buttonText.set(getString(R.string.next))
            }
            2 -> {
                setTitle(getString(R.string.title_open_position))
                binding?.btnReverse?.isEnabled = false
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_tdbu_position_step2))
                xmlModel.description.set(getString(R.string.tdbu_position_des_step2))
                xmlModel.buttonText.set(getString(R.string.next))
                if (mode == 1) {
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), 1))
                }
            }
            3 -> {
                setTitle(getString(R.string.title_open_position))
                binding?.btnReverse?.isEnabled = false
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_tdbu_position_step3))
                xmlModel.description.set(getString(R.string.tdbu_position_des_step3))
                xmlModel.buttonText.set(getString(R.string.next))
                if (mode == 1) {
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), 2))
                    xmlModel.buttonText.set(getString(R.string.done))
                }
            }
            4 -> {
                setTitle(getString(R.string.title_close_position))
                binding?.btnReverse?.isEnabled = false
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_tdbu_position_step4))
                xmlModel.description.set(getString(R.string.tdbu_position_des_step4))
                xmlModel.buttonText.set(getString(R.string.next))
                if (mode == 2) {
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), 1))
                }
            }
            5 -> {
                setTitle(getString(R.string.title_close_position))
                binding?.btnReverse?.isEnabled = false
                xmlModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_tdbu_position_step5))
                xmlModel.description.set(getString(R.string.tdbu_position_des_step5))
                xmlModel.buttonText.set(getString(R.string.done))
                if (mode == 2) {
                    xmlModel.stepText.set(String.format(getString(R.string.stepFormat), 2))
                }
            }
        }
    }

    /**
     * A value of -1 for operateT or operateB omits that key. lanSendCount (LAN resends) is
     * unused: commands go through the cloud. success runs only after the SDK reports success.
     */
    private fun sendCommand(device: Device?, operateT: Int = -1, operateB: Int = -1, lanSendCount: Int = 3, success: () -> Unit = {}) {
        // Both keys go into one list, so a call that sets both channels sends a single sendData
        // request. When both are -1, nothing is sent and success never runs.
        val customCmdList = ArrayList<Cmd.DataCmd<*>>()
        if (operateT != -1) {
            customCmdList.add(Cmd.Factory.createCmd("operation_T", operateT))
        }
        if (operateB != -1) {
            customCmdList.add(Cmd.Factory.createCmd("operation_B", operateB))
        }
        if (customCmdList.size > 0) {
            // Sends to the current home's code and this device's mac. On error it shows the error
            // message in a reminder, and success is not invoked.
            observe(
                    id3Sdk.sendData(id3Sdk.currentHome?.code, device?.mac, customCmdList)
                            .onSuccess { success.invoke() }
                            .onError { CustomDialog.showReminder(this, it?.message) }
            )
        }
    }

    /**
     * start leaves "tag" unset, which gives the full five-step flow. startOpen puts tag 1 and
     * startClose puts tag 2, which limit the flow to that position's two steps.
     */
    companion object {
        fun start(activity: Activity, device: Device?, room: Room?) {
            activity.startActivity(Intent(activity, DeviceTDBUPositionActivity::class.java).also {
                it.putExtra("object", device)
                it.putExtra("extra", room)
            })
        }

        fun startClose(activity: Activity, device: Device?) {
            activity.startActivity(Intent(activity, DeviceTDBUPositionActivity::class.java).also {
                it.putExtra("object", device)
                it.putExtra("tag", 2)
            })
        }

        fun startOpen(activity: Activity, device: Device?) {
            activity.startActivity(Intent(activity, DeviceTDBUPositionActivity::class.java).also {
                it.putExtra("object", device)
                it.putExtra("tag", 1)
            })
        }
    }
}
