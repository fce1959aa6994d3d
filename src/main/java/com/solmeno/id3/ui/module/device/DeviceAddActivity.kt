/*
 * Runs a five-step wizard that adds a child device through a host: pick a device type, pick an
 * online host, read an instruction screen, choose hub (motor) or remote pairing, then wait for the
 * result. Every screen change goes through setStep. It writes the title, description, image and
 * the connecting/connectFailed flags into the shared DeviceAddXmlModel that the layout binds to,
 * and it swaps the list between type rows and host rows. Pairing sends a request to the host and
 * starts a 30-second countdown. onChildDeviceResult then matches the reported child to that host
 * and the expected type, and binds it to the current home. Failures and timeouts all end in
 * doConnectFail, and on success Next opens a screen chosen from the device's state.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceAddBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceOrHubItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import unnamed.ApiException
import unnamed.DeviceUtils
import unnamed.ResourceUtils
import java.util.HashMap

class DeviceAddActivity : BaseSingleRecyclerViewActivity<ActivityDeviceAddBinding>() {

    /**
     * Set each time step 2 is passed, from the host's sign code; when true, step 4 hides the mode
     * switch and doConnectFail skips the automatic retry.
     */
    private var isSpecialHost = false
    /**
     * Never reset, so the switch-mode retry in doConnectFail happens at most once per activity
     * instance.
     */
    private var hasAutoPaired = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only when the add request succeeds; onChildDeviceResult ignores callbacks from any other
     * host.
     */
    private var pairingHostMac: String? = null
    /**
     * Child mac and type reported by onChildDeviceResult; requestBindDevice and navigateToSettings
     * read them.
     */
    private var deviceMac: String? = null
    private var deviceType: String? = null
    private var targetDeviceType: String? = null
    /**
     * Indices into typeList and hostList; rebuilding those lists does not reset them, except for a
     * single host at step 2.
     */
    private var checkedTypePosition = 0
    private var checkedHostPosition = 0
    private var isMotor = false
    private var isRemote = false
    /**
     * One row per device type, with keys "name", "uri", "checked" and "value"; only "value" drives
     * pairing.
     */
    private val typeList = ArrayList<HashMap<String, Any>>()
    private var hostList: kotlin.collections.ArrayList<Device> = ArrayList()

    private val xmlModel by lazy { DeviceAddXmlModel() }

    private fun navigateToSettings() {
        val device: Device = id3Sdk.getDevice(deviceMac)
        val state = device.getCmd("type")?.data

        val isSpecialBlind = DeviceUtils.isSpecialBlind(device)
        // Any one of three cases sends the user straight to settings: no wireless mode; mode A
        // with an Int "type" state from 12 to 15; or mode A or C with a halted state. A special
        // blind reads its halted state from "currentState_B".
        val isSetLimitPosition =
            !DeviceUtils.hasWirelessMode(device) || (DeviceUtils.isWirelessModeA(device) && state is Int && (state in 12..15)) || (DeviceUtils.isWirelessModeA(device) || DeviceUtils.isWirelessModeC(device)) && DeviceUtils.isStateHalted(
                device,
                if (isSpecialBlind) "currentState_B" else "currentState"
            )

        // Present only when the wizard was opened through startWithRoom; otherwise this is null.
        val room = intent.getSerializableExtra("object") as Room?

        if (isSetLimitPosition) {
            DeviceSettingActivity.startWithRoom(this, device, room)
            finish()
            return
        }
        // The checks run in this order, so a special blind wins over mode C, and a partly open
        // state is checked before moving-or-open.
        if (isSpecialBlind) DeviceTDBUSetLimitStepActivity.start(this, device, room)
        else if (DeviceUtils.isWirelessModeC(device)) DeviceWifiReceiverPositionActivity.startWithRoom(this, device, room)
        else if (DeviceUtils.isPartlyOpen(device)) DevicePositionActivity.launchOpenPositionFromSettings(this, device, room)
        else if (DeviceUtils.isStateMovingOrOpen(device)) DevicePositionActivity.launchClosePositionFromSettings(this, device, room)
        else DeviceSetLimitStepActivity.start(this, device, room)
        finish()
    }

    private fun requestBindDevice() {
        // A failed bind shows the failure screen; the other pairing mode would not help it.
        val request = id3Sdk.addDevice(deviceMac, deviceType, null, null, id3Sdk.currentHome?.code)
            .onSuccess { doConnectSuccess() }
            .onError {
                // The flags are set before setStep(5) so that it picks the failure screen, which
                // also stops the spinner and the timer.
                xmlModel.connecting.set(false)
                xmlModel.connectFailed.set(true)
                setStep(5)
            }
        observe(request)
    }

    private fun toggleRemoteMode() {
        isRemote = !isRemote
        // setStep(4) clears both flags and redraws the title, description and GIF for the flipped
        // mode.
        setStep(4)
    }

    private fun sendDeviceAddRequest() {
        // The flags come first so that setStep(5) takes its connecting branch, which starts the
        // spinner and the countdown.
        xmlModel.connecting.set(true)
        xmlModel.connectFailed.set(false)
        xmlModel.showModeSwitch.set(false)
        setStep(5)
        val type = typeList[checkedTypePosition]["value"] as Int
        val device = hostList[checkedHostPosition]
        // Type value 5 expects "10000002", 9 expects "10000001" and any other value "10000000";
        // onChildDeviceResult compares the child's type with it.
        targetDeviceType =
            if (type == 5) "10000002" else if (type == 9) "10000001" else "10000000"
        // The last argument is 0 only for remote mode without a motor; hub mode or the non-remote
        // mode sends 1.
        val req = id3Sdk.doRequestDeviceAdd(device.mac, device.deviceType, "", targetDeviceType, type, if (isMotor || !isRemote) 1 else 0)
            .onSuccess {
                pairingHostMac = device.mac
            }
            .onError { doConnectFail() }
        observe(req)
    }

    private fun doConnectFail() {
        // A timeout that fires after the wizard was sent back to step 4 is ignored here, because
        // the countdown is not cancelled on that path. A second report after the failure screen is
        // ignored too.
        if (xmlModel.connectFailed.get() || xmlModel.step.get() == 4) {
            return
        }
        xmlModel.connecting.set(false)
        xmlModel.connectFailed.set(true)

        // Retry once in the other pairing mode before reporting failure
        if (!hasAutoPaired && !isMotor && !isSpecialHost) {
            hasAutoPaired = true
            xmlModel.showModeSwitch.set(true)
            // The user lands on step 4 in the other mode and must press Next to send a new
            // request.
            toggleRemoteMode()
        } else {
            xmlModel.showModeSwitch.set(false)
            // With connectFailed true, setStep(5) shows the failure screen and cancels the
            // countdown.
            setStep(5)
        }
    }

    private fun doConnectSuccess() {
        xmlModel.connecting.set(false)
        xmlModel.connectFailed.set(false)
        setStep(5)
    }

    private fun onNextClick() {
        if (xmlModel.connectFailed.get()) {
            countDownTimer?.cancel()
            // onFinish sets the countdown text to "0"; its doConnectFail returns at once because
            // connectFailed is already true.
            countDownTimer?.onFinish()
            finish()
            return
        }

        when (xmlModel.step.get()) {
            1 -> setStep(xmlModel.step.get() + 1)
            2 -> {
                // No host there, or an offline one, is rejected without any message, and the wizard
                // stays on step 2.
                val host = hostList.getOrNull(checkedHostPosition) ?: return
                if (!host.isOnline()) {
                    return
                }
                // Count the devices already bound to the selected host: the children whose host it is
                var count = 0
                for (device in id3Sdk.getDevices().flatMap { it.childs.orEmpty() }) {
                    if (device.isSingleItem()) {
                        continue
                    }
                    val deviceHost = id3Sdk.findDevice(device.mac)
                    if (deviceHost != null && deviceHost.mac == host.mac) {
                        count++
                    }
                }
                // For example, with 30 children already counted for this host, the reminder shows
                // and the wizard stays on step 2.
                if (count >= 30) {
                    CustomDialog.showReminder(this, getString(R.string.max_limit_device))
                    return
                }
                isSpecialHost = "DD1554" == host.deviceSignCode
                setStep(xmlModel.step.get() + 1)
            }

            3 -> setStep(xmlModel.step.get() + 1)

            4 -> {
                sendDeviceAddRequest()
            }

            5 -> {
                // On the failure screen the top branch of this method handles Next, so this branch
                // only runs after a successful bind; it also needs the SDK to know deviceMac.
                if (!xmlModel.connecting.get()) {
                    val device = id3Sdk.findDevice(deviceMac)
                    if (device == null) {
                        return
                    }
                    navigateToSettings()
                }

            }
        }
    }

    /**
     * The hub-pair button leads here; the remote-pair button leads to setNonMotorMode, and both
     * open step 4.
     */
    private fun setMotorMode() {
        isMotor = true
        setStep(4)
    }

    private fun setNonMotorMode() {
        isMotor = false
        setStep(4)
    }

    /**
     * Type values 2 and 22 use the venetian GIFs and all others the roller GIFs. For example, type
     * 22 in non-remote mode without a motor gives gif_romote_venetian.
     */
    private val stepImageRes: Int
        get() {
            val type = typeList[checkedTypePosition]["value"] as Int
            if (2 == type || 22 == type) {
                return if (isMotor) {
                    R.drawable.gif_motor_venetian
                } else if (isRemote) {
                    R.drawable.gif_remote
                } else {
                    R.drawable.gif_romote_venetian
                }
            } else {
                return if (isMotor) {
                    R.drawable.gif_motor_roller
                } else if (isRemote) {
                    R.drawable.gif_remote
                } else {
                    R.drawable.gif_remote_roller
                }
            }
        }

    override fun initData() {
        super.initData()
        // Ticks once a second over 30 seconds; for example, 12500 ms left shows "12". When it
        // finishes, it reports a timeout through doConnectFail.
        countDownTimer = object : CountDownTimer(30 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                xmlModel.countdown.set((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                xmlModel.countdown.set("0")
                doConnectFail()
            }
        }
    }

    override fun initViews() {

    }

    override fun initListeners() {
        xmlModel.setNextClick { onNextClick() }
        xmlModel.setHubPairClick { setMotorMode() }
        xmlModel.setRemtoePairClick { setNonMotorMode() }
        xmlModel.setModeClick { toggleRemoteMode() }
        binding?.setModel(xmlModel)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_add
    }

    override fun getRecyclerView(): RecyclerView {
        // Throws if the binding is not yet available.
        return binding?.recyclerView!!
    }

    override fun getItemLayoutId() = R.layout.item_device_or_hub

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    /**
     * The same item layout serves both lists: type rows arrive as HashMaps and host rows as Device
     * objects.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = DeviceOrHubItemXmlModel()
        if (item is HashMap<*, *>) {
            model.icon.set(item["uri"])
            model.name.set((item["name"] as String))
            model.checked.set(checkedTypePosition == position)
        } else if (item is Device) {
            model.icon.set(R.drawable.ic_hub)
            model.name.set(DeviceUtils.getDeviceShortName(item) + (if (item.isOnline()) "" else ("(" + getString(R.string.offline) + ")")))
            // An offline host row is never shown as checked, even when its index is the selected
            // one.
            model.checked.set(if (item.isOnline()) (checkedHostPosition == position) else false)
        }
        model.showArrow.set(false)
        model.setChildItemClick {
            selectItem(position, item, binding)
        }

        // The last row has no divider.
        if (position == requireAdapter().itemCount - 1) {
            model.showDivider.set(false)
        } else {
            model.showDivider.set(true)
        }
        return model
    }

    /**
     * Both the old and the new row are refreshed so that each one's checked mark is rebound.
     * Offline hosts can still be selected here; Next on step 2 rejects them.
     */
    private fun selectItem(position: Int, item: Any?, binding: ViewDataBinding) {
        if (item is HashMap<*, *>) {
            if (checkedTypePosition != position) {
                requireAdapter().notifyItemChanged(checkedTypePosition)
                checkedTypePosition = position
                requireAdapter().notifyItemChanged(checkedTypePosition)
            }
        } else if (item is Device) {
            if (checkedHostPosition != position) {
                requireAdapter().notifyItemChanged(checkedHostPosition)
                checkedHostPosition = position
                requireAdapter().notifyItemChanged(checkedHostPosition)
            }
        }
    }

    /**
     * Back while connecting ends the wait as a timeout, which goes through doConnectFail. For
     * example, on a first failure in remote mode, doConnectFail moves the wizard to step 4, so
     * Back lands on step 3 and uses up the one retry. Without the retry the failure screen is set,
     * and Back lands on step 4.
     */
    override fun onBackPressed() {
        if (xmlModel.connecting.get()) {
            binding?.moreProgress?.clearAnimation()
            countDownTimer?.cancel()
            countDownTimer?.onFinish()
        }
        if (xmlModel.step.get() > 1) {
            xmlModel.connecting.set(true)
            xmlModel.connectFailed.set(false)
            xmlModel.showModeSwitch.set(false)
            setStep(xmlModel.step.get() - 1)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancelled here so that no tick or doConnectFail runs after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The first start opens the wizard at step 1; a return from the background keeps its step.
        if (xmlModel.step.get() == 0) setStep(1)
    }

    /**
     * The one place where the wizard changes screen; each branch refreshes the shared model, and
     * steps 1 to 4 clear both connection flags.
     */
    private fun setStep(step: Int) {
        xmlModel.step.set(step)
        when (step) {
            1 -> {
                xmlModel.title.set(getString(R.string.add_device_step1))
                xmlModel.description.set(getString(R.string.add_device_step1_des))
                xmlModel.connecting.set(false)
                xmlModel.connectFailed.set(false)

                // The list is rebuilt from three parallel resource arrays on every visit; a
                // missing icon array gives device1, and a missing value array gives 1.
                typeList.clear()
                val typeNames = resources?.getStringArray(R.array.device_type)
                val uris = resources?.obtainTypedArray(R.array.device_type_ico)
                val value = resources?.getIntArray(R.array.device_type_value)
                if (typeNames != null) {
                    for ((index, typeName) in typeNames.withIndex()) {
                        val info = HashMap<String, Any>()
                        info["name"] = typeName
                        info["uri"] = uris?.getResourceId(index, 0) ?: R.drawable.device1
                        info["checked"] = false
                        info["value"] = value?.get(index) ?: 1
                        typeList.add(info)
                    }
                }
                // The TypedArray is recycled only after every icon id has been read.
                uris?.recycle()

                requireAdapter().replaceAll(typeList)
            }
            2 -> {
                xmlModel.title.set(getString(R.string.add_device_step2))
                xmlModel.description.set(getString(R.string.add_device_step2_des))
                xmlModel.connecting.set(false)
                xmlModel.connectFailed.set(false)
                // Hosts are reloaded for the current home on every visit, and with exactly one
                // host it is selected.
                hostList = id3Sdk.getHostList(id3Sdk.currentHome?.code)
                if (hostList.size == 1) {
                    checkedHostPosition = 0
                }
                requireAdapter().replaceAll(hostList)
            }
            3 -> {
                xmlModel.title.set(getString(R.string.add_device_step3))
                xmlModel.description.set(getString(R.string.add_device_step3_des))
                xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.add_device_step_2))
                xmlModel.connecting.set(false)
                xmlModel.connectFailed.set(false)
            }
            4 -> {
                xmlModel.connecting.set(false)
                xmlModel.connectFailed.set(false)
                // The mode switch is hidden for hub pairing and for the special host.
                xmlModel.showModeSwitch.set(!(isMotor || isSpecialHost))
                xmlModel.title.set(getString((if (isMotor) R.string.add_device_step4 else R.string.add_device_step4_r)))
                xmlModel.description
                    .set(getString(if (isMotor) R.string.add_device_step4_motor_des else (if (isRemote) R.string.add_device_step5_r_des else R.string.add_device_step4_r_des)))
                xmlModel.image.set(GifDrawable.createFromResource(resources, stepImageRes))
            }
            5 -> {
                // Checked before connecting, so a failure always shows the failure screen; the
                // success screen shows only when neither flag is set.
                if (xmlModel.connectFailed.get()) {
                    xmlModel.title.set(getString(R.string.device_pair_fail))
                    xmlModel.description.set(getString(R.string.device_pair_fail_des))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                    binding?.moreProgress?.clearAnimation()
                    countDownTimer?.cancel()

                } else if (xmlModel.connecting.get()) {
                    xmlModel.title.set(getString((if (isMotor) R.string.add_device_step4 else R.string.add_device_step4_r)))
                    xmlModel.description.set(getString(R.string.device_pair_progress))
                    xmlModel.image.set(null)

                    // The pivot is relative to the image, so it spins about its own centre.
                    val rotateAnimation = RotateAnimation(
                        0F, 360F, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    val lin = LinearInterpolator() // 设置动画匀速运动
                    rotateAnimation.interpolator = lin
                    rotateAnimation.repeatCount = Animation.INFINITE // 设置重复次数
                    rotateAnimation.duration = 2000 // 设置动画持续周期
                    // The spinner starts together with the 30-second countdown.
                    binding?.moreProgress?.animation = rotateAnimation
                    binding?.moreProgress?.animate()
                    countDownTimer?.start()

                } else {
                    // After success the title back button is hidden, so Next, which opens the
                    // settings step, is the way forward.
                    setTitleBackVisible(false)

                    xmlModel.title.set(getString(R.string.device_pair_ok))
                    xmlModel.description.set(getString(R.string.device_pair_ok_des))
                    xmlModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                    binding?.moreProgress?.clearAnimation()
                    countDownTimer?.cancel()

                }
            }
        }
    }

    override fun onChildDeviceResult(
        result: Boolean,
        apiException: ApiException?,
        mac: String?,
        deviceType: String?,
        childDevice: Device?
    ) {
        // Reports from any host other than the one that accepted the add request are ignored.
        if (mac != pairingHostMac) {
            return
        }
        // Only a successful result whose child type equals targetDeviceType starts the bind, for
        // example "10000002" after type value 5. Anything else counts as a failure.
        if (result && targetDeviceType != null && targetDeviceType == childDevice?.deviceType) {
            deviceMac = childDevice?.mac
            this.deviceType = childDevice?.deviceType
            requestBindDevice()
            return
        }
        doConnectFail()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, DeviceAddActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * The room, when given, travels as the "object" extra that navigateToSettings reads back.
         */
        fun startWithRoom(activity: Activity, selectedRoom: Room?) {
            val intent = Intent(activity, DeviceAddActivity::class.java)
            if (selectedRoom != null){
                intent.putExtra("object", selectedRoom)
            }
            activity.startActivity(intent)

        }
    }
}
