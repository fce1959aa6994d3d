/*
 * Walks the user through setting a device's motor positions. It runs either as a full wizard
 * (direction, then open point, then close point) or, when launched with a tag of 1, 2 or 3, as a
 * single save step. Buttons send "operation" commands through id3Sdk.sendData, and a successful
 * save then sets a pending flag, shows a loading dialog and arms a 5 second timeout on the shared
 * handler. A matching device report in onDeviceCommands clears the flag and advances or closes the
 * screen. If no report comes first, the timeout clears the flag and shows a failure reminder.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDevicePositionBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import java.io.Serializable
import unnamed.DeviceUtils

class DevicePositionActivity : BaseBindingActivity<ActivityDevicePositionBinding>() {

    /**
     * Every launcher puts the device under "object", and may add the room under "extra", a mode
     * under "tag" and a from-settings flag under "from". initViews reads these same keys, so both
     * sides must change together.
     */
    companion object {
        /**
         * With no tag, mode stays -1 and onStart begins the full wizard at step 1.
         */
        fun launch(activity: Activity, device: Device?, room: Room?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "extra" to room
                )
            )
        }

        /**
         * Tag 1 makes onNextClick at step 0 send operation 9 and then wait for a moving-or-open
         * report.
         */
        fun launchOpenPosition(activity: Activity, device: Device?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "tag" to 1
                )
            )
        }

        /**
         * Tag 3 pairs with operation 11 and closes the screen once the device reports a stopped
         * state.
         */
        fun launchFavoritePosition(activity: Activity, device: Device?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "tag" to 3
                )
            )
        }

        /**
         * Tag 2 pairs with operation 10 and closes the screen once the device reports a partly
         * open state.
         */
        fun launchClosePosition(activity: Activity, device: Device?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "tag" to 2
                )
            )
        }

        /**
         * The from flag makes a successful save reopen DeviceSettingActivity with the room before
         * finishing.
         */
        fun launchOpenPositionFromSettings(activity: Activity, device: Device?, room: Room?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "extra" to room,
                    "tag" to 1,
                    "from" to true
                )
            )
        }

        fun launchClosePositionFromSettings(activity: Activity, device: Device?, room: Room?) {
            activity.startActivity(
                createIntent(
                    activity,
                    "object" to device,
                    "extra" to room,
                    "tag" to 2,
                    "from" to true
                )
            )
        }

        // Values of other types, and null values, are not put into the intent
        private fun createIntent(activity: Activity, vararg params: Pair<String, Any?>): Intent {
            val intent = Intent(activity, DevicePositionActivity::class.java)
            for (param in params) {
                // Branch order matters because when takes the first match. A String or a boxed
                // number lands in its typed branch before the Serializable one, and the Device and
                // Room must reach the Serializable branch for getSerializableExtra in initViews to
                // find them.
                when (val value = param.second) {
                    is String -> intent.putExtra(param.first, value)
                    is Int -> intent.putExtra(param.first, value)
                    is Long -> intent.putExtra(param.first, value)
                    is Double -> intent.putExtra(param.first, value)
                    is Float -> intent.putExtra(param.first, value)
                    is Boolean -> intent.putExtra(param.first, value)
                    is Serializable -> intent.putExtra(param.first, value)
                    is Parcelable -> intent.putExtra(param.first, value)
                }
            }
            return intent
        }
    }

    /**
     * Replaced by id3Sdk.getDevice on each report for its mac, so the DeviceUtils state checks see
     * the latest state.
     */
    private var device: Device? = null
    private var room: Room? = null
    /**
     * Built without a looper argument, so it uses the looper of the thread creating the activity
     * and timeouts run there; onDestroy removes all of them.
     */
    private val handler = Handler()

    /**
     * Each flag is set only after a save command succeeds, and it is cleared by the matching
     * report or by its timeout, whichever comes first. Both paths check the flag, so the later one
     * does nothing.
     */
    private var openPending = false
    private var closePending = false
    private var favoritePending = false
    /**
     * -1 means the wizard; 1, 2 and 3 pick the open, close or favourite save, as set by the
     * launchers.
     */
    private var mode = -1
    private var fromSetting = false

    override fun getLayoutId() = R.layout.activity_device_position

    /**
     * Holds the step, button text, device name and click listeners that the layout binds to.
     */
    protected val xmlModel by lazy { DevicePositionXmlModel() }

    /**
     * Example: operation 10 succeeds, closePending turns true and onClosePositionTimeout is posted
     * for 5000 ms later. If a partly open report arrived first, the flag is already false and no
     * reminder shows.
     */
    private fun waitForClosePosition() {
        closePending = true
        showDefaultLoading()
        handler.postDelayed({ onClosePositionTimeout() }, 5000)
    }

    private fun waitForFavoritePosition() {
        favoritePending = true
        showDefaultLoading()
        handler.postDelayed({ onFavoritePositionTimeout() }, 5000)
    }

    private fun waitForOpenPosition() {
        openPending = true
        showDefaultLoading()
        handler.postDelayed({ onOpenPositionTimeout() }, 5000)
    }

    /**
     * The timeout is never removed on success, so this flag check is what keeps a late timeout
     * from showing a false failure.
     */
    private fun onClosePositionTimeout() {
        if (closePending) {
            closePending = false
            dismissLoadingDialog()
            CustomDialog.showReminder(this, getString(R.string.dialog_bottom_position_failure_des))
        }
    }

    private fun onFavoritePositionTimeout() {
        if (favoritePending) {
            favoritePending = false
            dismissLoadingDialog()
            CustomDialog.showReminder(this, getString(R.string.dialog_favorite_position_failure_des))
        }
    }

    private fun onOpenPositionTimeout() {
        if (openPending) {
            openPending = false
            dismissLoadingDialog()
            CustomDialog.showReminder(this, getString(R.string.dialog_top_position_failure_des))
        }
    }

    // Moves the motor while a button is held down and stops it on release
    private fun onButtonTouch(v: View?, event: MotionEvent): Boolean {
        // Returning false lets the button's normal touch handling run as well. Press sends 1 (open
        // button) or 0 (close button), and release or a cancelled touch sends 2 to stop the motor.
        when (event.action) {
            // A press on any other view sends nothing.
            MotionEvent.ACTION_DOWN -> {
                when (v) {
                    binding?.btnOpen -> {
                        sendOperation(device, 1)
                    }
                    binding?.btnClose -> {
                        sendOperation(device, 0)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // performClick runs before the stop command, so the click listener fires on
                // release.
                v?.performClick()
                sendOperation(device, 2)
            }
            MotionEvent.ACTION_CANCEL -> sendOperation(device, 2)
        }
        return false
    }

    override fun initViews() {
        intent.apply {
            // A missing extra gives null, which the nullable casts keep as null.
            device = getSerializableExtra("object") as Device?
            room = getSerializableExtra("extra") as Room?
            mode = getIntExtra("tag", -1)
            fromSetting = getBooleanExtra("from", false)
            // These titles stay in place because updateStep(0), called from onStart in save mode,
            // sets no title.
            when (mode) {
                1 -> title = getString(R.string.title_open_position)
                2 -> title = getString(R.string.title_close_position)
                3 -> title = getString(R.string.favoritePosition)
            }
        }
    }

    /**
     * Shared by both motor buttons; onButtonTouch tells them apart by comparing v with the bound
     * views.
     */
    private val touchListener = View.OnTouchListener { v, event -> onButtonTouch(v, event) }

    /**
     * Step 0 is the single save screen, and steps 1 to 3 are the wizard's direction, open-point
     * and close-point pages. Reverse is enabled only on step 1. Any other value still sets
     * xmlModel.step but leaves the title and button text unchanged.
     */
    fun updateStep(step: Int) {
        xmlModel.step.set(step)
        when (step) {
            1 -> {
                title = getString(R.string.title_set_derection)
                binding?.btnReverse?.isEnabled = true
                xmlModel.buttonText.set(getString(R.string.next))
            }
            2 -> {
                title = getString(R.string.title_open_position)
                binding?.btnReverse?.isEnabled = false
                xmlModel.buttonText.set(getString(R.string.next))
            }
            3 -> {
                title = getString(R.string.title_close_position)
                binding?.btnReverse?.isEnabled = false
                xmlModel.buttonText.set(getString(R.string.done))
            }
            0 -> {
                binding?.btnReverse?.isEnabled = false
                xmlModel.buttonText.set(getString(R.string.done))
            }
        }
    }

    override fun initListeners() {
        xmlModel.openPointClick = View.OnClickListener { onOpenPointClick(it) }
        xmlModel.reverseClick = View.OnClickListener { onReverseClick(it) }
        xmlModel.closePointClick = View.OnClickListener { onClosePointClick(it) }
        xmlModel.stopClick = View.OnClickListener { onStopClick(it) }
        binding?.btnOpen?.setOnTouchListener(touchListener)
        binding?.btnClose?.setOnTouchListener(touchListener)

        binding?.btnOpen?.setOnClickListener { ignoreOpenClick(it) }
        binding?.btnClose?.setOnClickListener { ignoreCloseClick(it) }
        xmlModel.btnClick = View.OnClickListener { onConfirmClick(it) }

        // Reads device, which initViews fills, so this relies on initViews running first.
        xmlModel.deviceName.set(DeviceUtils.getDeviceShortName(device))
        // The model is assigned last, so the layout binds the listeners and name already set on
        // it.
        binding?.model = xmlModel
    }

    /**
     * The open point, reverse, close point and stop buttons send operations 7, 3, 8 and 2 at once,
     * with no pending flag, loading dialog or timeout.
     */
    private fun onOpenPointClick(view: View) {
        sendOpenPoint()
    }

    private fun onReverseClick(view: View) {
        sendReverse()
    }

    private fun onClosePointClick(view: View) {
        sendClosePoint()
    }

    private fun onStopClick(view: View) {
        sendStop()
    }

    private fun ignoreOpenClick(view: View) {

    }

    private fun ignoreCloseClick(view: View) {

    }

    /**
     * The single confirm button's meaning depends on the current step; see onNextClick.
     */
    private fun onConfirmClick(view: View) {
        onNextClick()
    }

    override fun onDeviceCommands(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceCommands(mac, deviceType, cmdList)
        // Reports for other devices are ignored. The three pending checks are separate ifs, so one
        // report can settle more than one wait.
        if (mac == device?.mac) {
            device = id3Sdk.getDevice(mac)
            if (openPending && DeviceUtils.isStateMovingOrOpen(device)) {
                openPending = false
                dismissLoadingDialog()
                // Example: in the wizard at step 2, an open report moves to step 3. In save mode 1
                // the activity finishes instead, first reopening settings if it was launched from
                // them.
                if(mode == 1) {
                    if(fromSetting) {
                        DeviceSettingActivity.startWithRoom(this, device, room)
                    }
                    finish()
                } else {
                    updateStep(xmlModel.step.get()+1)
                }
            }
            if (closePending && DeviceUtils.isPartlyOpen(device)) {
                closePending = false
                dismissLoadingDialog()
                // Both branches finish. The wizard's close step always reopens settings, while
                // save mode 2 does so only with the from flag.
                if(mode == 2) {
                    if(fromSetting) {
                        DeviceSettingActivity.startWithRoom(this, device, room)
                    }
                    finish()
                } else {
                    DeviceSettingActivity.startWithRoom(this, device, room)
                    finish()
                }
            }
            if (favoritePending && DeviceUtils.isStoppedState(device)) {
                favoritePending = false
                dismissLoadingDialog()
                // Outside mode 3 the flag is cleared, but the screen stays open.
                if(mode == 3) {
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back does nothing while a save waits, so the screen stays until the report or the
        // timeout arrives.
        if(openPending || closePending || favoritePending){
            return
        }
        // Example: at wizard step 3, back returns to step 2. At step 1, or at save step 0, the
        // activity closes.
        if(xmlModel.step.get() > 1) {
            updateStep(xmlModel.step.get()-1)
            return
        }
        super.onBackPressed()
    }

    /**
     * Clearing the flags and every posted callback keeps a pending timeout from showing a dialog
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        openPending = false
        closePending = false
        favoritePending = false
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Runs on each start, so coming back from another screen resets the wizard to step 1 or the
     * save screen to step 0.
     */
    override fun onStart() {
        super.onStart()
        if(mode != -1) {
            updateStep(0)
        } else {
            updateStep(1)
        }
    }

    /**
     * Steps 0, 2 and 3 send save commands with a LAN count of 0 and start waiting only after the
     * request succeeds; step 1 just advances. Example: with mode 2 at step 0, operation 10 is sent
     * and its success starts waitForClosePosition. In the wizard, mode is -1, so step 0 never
     * matches a branch.
     */
    fun onNextClick() {
        when (xmlModel.step.get()) {
            0 -> when(mode){
                1 -> sendOperation(device, 9, 0){ triggerOpenPosition() }
                2 -> sendOperation(device, 10, 0){ triggerClosePosition() }
                3 -> sendOperation(device, 11, 0){ triggerFavoritePosition() }
            }
            1 -> updateStep(xmlModel.step.get()+1)
            2 -> sendOperation(device, 9, 0){ triggerOpenPosition() }
            3 -> sendOperation(device, 10, 0){ triggerClosePosition() }
        }
    }

    /**
     * lanSendCount (LAN resends, 0 for the save commands) is unused: commands go through the cloud.
     * success runs only when the request succeeds. An error shows its message in a tip dialog.
     */
    private fun sendOperation(device: Device?, operate: Int, lanSendCount: Int = 3, success: () -> Unit = {}) {
        // Each call sends exactly one command, keyed "operation", with the given code.
        val cmdList = ArrayList<Cmd.DataCmd<*>>()
        cmdList.add(Cmd.Factory.createCmd("operation", operate))
        val request = id3Sdk.sendData(id3Sdk.currentHome?.code, device?.mac, cmdList)
            .onSuccess { success() }
            .onError { e -> CustomDialog.showReminder(this, e?.message) }
        observe(request)
    }

    /**
     * Called only from the success callbacks in onNextClick.
     */
    private fun triggerClosePosition() {
        waitForClosePosition()
    }

    private fun triggerFavoritePosition() {
        waitForFavoritePosition()
    }

    private fun triggerOpenPosition() {
        waitForOpenPosition()
    }

    /**
     * Unlike the save commands, these public senders start no wait and leave the pending flags
     * untouched.
     */
    fun sendClosePoint() {
        sendOperation(device, 8)
    }

    fun sendStop() {
        sendOperation(device, 2)
    }

    fun sendOpenPoint() {
        sendOperation(device, 7)
    }

    fun sendReverse() {
        sendOperation(device, 3)
    }
}
