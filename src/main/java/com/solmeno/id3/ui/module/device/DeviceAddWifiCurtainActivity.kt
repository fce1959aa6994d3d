/*
 * Drives a step-by-step screen for adding a Wi-Fi curtain: pick a network from the phone's scan
 * list (step 1), enter its password (step 2), follow device instructions (step 3), join the
 * device's own access point in system settings (step 4), then wait for setup and binding (step 5).
 * Progress lives in the observable fields of xmlModel, and setStep reads isConnecting and isFailed
 * to choose what step 5 shows, so callers set those flags before calling it. When the phone
 * returns from settings on a new network whose name looks like a device access point, setup starts
 * through id3Sdk.startApConfig under a 60-second countdown, and the SDK result callbacks then bind
 * the device and end in success or failure. An empty scanResults list skips the list step and
 * lowers every shown step number by one.
 */
package com.solmeno.id3.ui.module.device

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceAddWifiCurtainBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddWifiXmlModel
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.module.hub.xmlmodel.WifiItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.PermissionUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils
import java.util.ArrayList

open class DeviceAddWifiCurtainActivity :
    BaseSingleRecyclerViewActivity<ActivityDeviceAddWifiCurtainBinding>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Created in initData, started only by the connecting branch of setStep(5), and cancelled on
     * success, failure, retry and destroy; its onFinish stops setup and reports failure.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Kept so onWindowFocusChanged can show the same reminder again instead of creating a new one
     * each time; onResume dismisses it.
     */
    private var connectDialog: CustomDialog? = null//wifi设置弹框

    /**
     * Set from the SDK result callbacks and later passed to id3Sdk.findDevice before device
     * settings open.
     */
    var deviceMac: String? = null
    private var deviceType: String? = null

    private var wifiManager: WifiManager? = null
    /**
     * Lets resetScan and onDestroy unregister the receiver only while it is registered, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private var receiverRegistered = false
    private var rotateAnimation: RotateAnimation? = null

    /**
     * SSID prefilled into the password step; it starts as the phone's current network and is
     * replaced when the user taps a list entry.
     */
    var currentSsid: String? = ""
    /**
     * Compared with the phone's SSID on each focus gain in step 4 to notice that the user switched
     * networks.
     */
    private var lastSsid: String? = ""//上一次连接成功的wifi ssid

    val xmlModel by lazy {
        DeviceAddWifiXmlModel()
    }

    /**
     * Filtered, strength-sorted networks shown in the list; when it is empty the flow skips step
     * 1, and back navigation and step numbering change with it.
     */
    val scanResults = ArrayList<ScanResult>()
    /**
     * Registered only while a scan started by startWifiScan is pending; on results it unregisters
     * itself through resetScan, then reloads the list.
     */
    val scanResultReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                if (action != null && action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                    resetScan()
                    loadScanResults()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_add_wifi_curtain
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_wifi
    }

    override fun getRecyclerView(): RecyclerView {
        return binding?.recyclerView!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun initData() {
        super.initData()
        // Ticks every second for 60 seconds; for example millisUntilFinished 59400 shows "59"
        // because the integer division truncates.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                xmlModel.countDown.set((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                xmlModel.countDown.set("0")
                // Stops the SDK's access-point setup before reporting failure, so a timed-out
                // attempt does not keep running.
                clearPairingState()
                handleConnectFailure()
            }
        }

    }

    /**
     * Builds one list row from a ScanResult; a non-ScanResult item leaves name and icon unset but
     * still gets the click handler.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = WifiItemXmlModel()
        (item as? ScanResult)?.apply {
            model.name.set(this.SSID)
            // The icon is chosen from the signal level by ImageLoader.getWifiLevelIcon.
            model.icon.set(
                ResourceUtils.getDrawable(
                    this@DeviceAddWifiCurtainActivity,
                    ImageLoader.getWifiLevelIcon(this.level)
                )
            )
        }
        model.setItemClick {
            onWifiItemSelected(item)
        }
        return model
    }

    override fun initListeners() {
        // Wires the layout's connect, next, rescan and try-again actions to the flow methods, then
        // binds the model at the end.
        xmlModel.setConnectClick {
            validatePasswordAndConnect()
        }

        xmlModel.setNextClick {
            goToNextStep()
        }

        xmlModel.setRescaneClick {
            startWifiScan()
        }

        xmlModel.setTryAgainClick {
            retryScan()
        }
        binding?.setXmlModel(xmlModel)
    }

    /**
     * SDK callback for a Wi-Fi change result; success records the reported mac and type and shows
     * success at once, without the bind call that onApConfigResult makes.
     */
    override fun onWifiUpdateResult(
        result: Boolean,
        exception: ApiException?,
        mac: String?,
        deviceType: String?
    ) {
        if (result) {
            this.deviceMac = mac
            this.deviceType = deviceType
            handleConnectSuccess()
        } else {
            handleConnectFailure()
        }

    }

    /**
     * SDK callback for access-point setup; success with a non-empty mac binds the device through
     * requestBindDevice, while a blank mac counts as failure because there is nothing to bind.
     */
    override fun onApConfigResult(
        result: Boolean,
        exception: ApiException?,
        mac: String?,
        deviceType: String?
    ) {
        if (result) {
            if (!TextUtils.isEmpty(mac)) {
                this.deviceMac = mac
                this.deviceType = deviceType
                requestBindDevice()
            } else {
                handleConnectFailure()
            }

        } else {
            handleConnectFailure()
        }
    }

    /**
     * Clears both flags before setStep(5) so it takes the success branch, which stops the spinner
     * and the countdown.
     */
    fun handleConnectSuccess() {
        xmlModel.isConnecting.set(false)
        xmlModel.isFailed.set(false)
        setStep(5)
    }

    private fun handleConnectFailure() {
        // Acts only once and only on step 5, so a later failure such as the countdown ending after
        // an error already showed changes nothing.
        if (!xmlModel.isFailed.get() && xmlModel.step.get() == 5) {
            xmlModel.isConnecting.set(false)
            xmlModel.isFailed.set(true)
            setStep(5)
        }
    }

    fun requestBindDevice() {
        // A failed bind fails the attempt, as a failed Wi-Fi change or setup result and the timeout
        // do.
        observe(
            id3Sdk.addDevice(deviceMac, deviceType, null, null, id3Sdk.currentHome?.code).onSuccess {
                handleConnectSuccess()
            }.onError {
                handleConnectFailure()
            })
    }

    override fun initViews() {
        // Both SSIDs start as the phone's current network, so step 4 reacts only to a later
        // change.
        currentSsid = id3Sdk.wifiSsid
        lastSsid = id3Sdk.wifiSsid
    }

    /**
     * Starts setup with the SSID and password from xmlModel and the type code that
     * getDeviceTypeName maps to the curtain string. isConnecting is set before setStep(5) so the
     * progress branch starts the spinner and the 60-second countdown.
     */
    open fun validatePasswordAndConnect() {
        currentFocus?.let {
            ToastUtils.hideKeyboard(it)
        }
        val pwd = xmlModel.password.get()
        if (!pwd.isNullOrEmpty()) {
            xmlModel.isConnecting.set(true)
            xmlModel.isFailed.set(false)
            setStep(5)
            id3Sdk.startApConfig(
                xmlModel.ssid.get(),
                xmlModel.password.get(),
                "22000000"
            )
        } else {
            // An empty password needs confirmation; only the confirming action starts the same
            // setup sequence, with the empty password.
            CustomDialog.showOkCancel(
                this,
                getString(R.string.dialog_title_reminder),
                getString(R.string.dialog_message_wifi_password_null)
            ) { dialog, which ->
                xmlModel.isConnecting.set(true)
                xmlModel.isFailed.set(false)
                setStep(5)
                id3Sdk.startApConfig(
                    xmlModel.ssid.get(),
                    xmlModel.password.get(),
                    "22000000"
                )
            }
        }
    }


    /**
     * On each touch-down, hides the keyboard when ToastUtils.shouldHideKeyboard returns true for
     * the focused view and event, then dispatches as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (ToastUtils.shouldHideKeyboard(currentFocus, ev)) {
                currentFocus?.let {
                    ToastUtils.hideKeyboard(it)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back is ignored on step 5. From step 3 it returns to the first shown step: 2 when the list
     * is empty, else 1, skipping the password step. Step 2 with no list leaves the screen because
     * it is the first step then; other steps go back by one, for example 4 to 3.
     */
    override fun onBackPressed() {
        if (xmlModel.step.get() == 5) {
            return
        }

        if (xmlModel.step.get() > 1) {
            xmlModel.isConnecting.set(false)
            xmlModel.isFailed.set(false)
            if (xmlModel.step.get() == 3) {
                if (scanResults.size == 0) {
                    setStep(2)
                } else {
                    setStep(1)
                }
            } else if (xmlModel.step.get() == 2 && scanResults.size == 0) {
                super.onBackPressed()
            } else {
                setStep(xmlModel.step.get() - 1)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because the receiver is only registered while a scan is pending.
        if (receiverRegistered) {
            unregisterReceiver(scanResultReceiver)
        }
        countDownTimer?.cancel()
        // The progress spinner only runs while connecting.
        if (xmlModel.isConnecting.get()) {
            binding?.ivProgress?.clearAnimation()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so EasyPermissions calls onPermissionsGranted or onPermissionsDenied
        // for the storage request made in checkStoragePermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        val newSsid: String? = id3Sdk.wifiSsid
        // The join-network reminder is dismissed whenever the screen comes back.
        connectDialog?.apply {
            if (isShowing) {
                dismiss()
            }

        }

        // Parsed as step 1, or step 2 with an empty list: only the first shown step re-reads the
        // SSID and resets, so later steps keep their state when the user returns from settings.
        if (xmlModel.step.get() == 1 || xmlModel.step.get() == 2 && scanResults.size == 0) {
            currentSsid = newSsid
            lastSsid = newSsid
            val cm =
                this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo

            // Shows a reminder when there is no active network or it is not Wi-Fi.
            if (netInfo == null || netInfo.type != ConnectivityManager.TYPE_WIFI) {
                CustomDialog.showReminder(
                    this,
                    getString(R.string.dialog_message_softap_wifi_tip)
                )
            }
            // Restarts at step 2 when there is nothing to list, otherwise at step 1.
            if (scanResults.size == 0) {
                setStep(2)
            } else {
                setStep(1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the list on every start from the results WifiManager already holds; a new scan
        // only starts from the rescan action.
        loadScanResults()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back when the user returns from the system Wi-Fi settings opened in step 4,
        // which is where a network change is noticed.
        if (hasFocus) {
            // 当前Activity获取焦点
            val newSsid: String? = id3Sdk.wifiSsid
            val ssidUnchanged = lastSsid.equals(newSsid)
            if (xmlModel.step.get() == 4 && !ssidUnchanged
            ) {
                val ssidName: String? = id3Sdk.wifiSsid
                if (!ssidName.isNullOrEmpty()) {
                    // A name counts as a device access point when it starts with one of the two
                    // prefixes and splits into exactly three fields on underscores.
                    if ((ssidName.startsWith("Amigo") || ssidName.startsWith("Conn")) && ssidName.split(
                            "_"
                        ).size == 3
                    ) {
                        connectDialog?.apply {
                            if (isShowing) {
                                dismiss()
                            }
                        }
                        // A type mismatch hands control to its dialog, which decides whether to
                        // connect or to switch screens.
                        if (checkDeviceTypeMismatch()) {
                            return
                        }
                        validatePasswordAndConnect()
                        return
                    }

                }
                // Any other network is remembered so the reminder appears once per change, asking
                // the user to join the device network; the dialog is created once and shown again
                // later.
                lastSsid = ssidName
                connectDialog?.apply {
                    if (!isShowing) {
                        show()
                    }
                } ?: run {
                    connectDialog = CustomDialog.showReminder(
                        this,
                        getString(R.string.dialog_message_softap_wifi)
                    )
                }
            }
        }
    }

    /**
     * 检测当前wifi设备类型与之前选择设备类型是否匹配
     */
    open fun checkDeviceTypeMismatch(): Boolean {
        // Splits the phone's current SSID on underscores and compares the third field with the
        // curtain type code; a match returns false so the caller connects straight away.
        val items = id3Sdk.wifiSsid.split("_")
        if (items.size == 3 && items[2] == "22000000") {
            return false
        }
        // Set by either button so the dismiss listener does not start a second connect; dismissing
        // without pressing a button connects anyway.
        var isClick = false
        val deviceName = getString(R.string.wifiCurtain)
        val deviceType = items[2]
        // Example: a third field of "22000002" names the wifi_tubular_motor string; yes opens that
        // device's add screen and closes this one, no stays in this flow and connects.
        CustomDialog.showYesNo(
            this,
            getString(R.string.reminder),
            getString(
                R.string.dialog_message_check_device_type,
                deviceName,
                getDeviceTypeName(this, deviceType)
            ), { dialog, which ->
                isClick = true
                navigateByDeviceType(deviceType)
                finish()
            },
            { dialog, which ->
                isClick = true
                validatePasswordAndConnect()
            }
        ).setOnDismissListener {
            if (isClick) {
                return@setOnDismissListener
            }
            validatePasswordAndConnect()
        }
        // True tells the caller to stop, because the dialog now owns the next action.
        return true
    }

    open fun loadScanResults() {
        // Reads WifiManager's last results without starting a scan.
        wifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        scanResults.clear()

        // Drops entries with an empty SSID and any with a frequency in 4901..5899 MHz, sorts
        // strongest first, then lets DeviceUtils.filterStrongestBySsid reduce the list before the
        // adapter is replaced.
        val resultList = wifiManager?.scanResults!!
            .filter { it.SSID.length > 0 }
            .filter { !(it.frequency in 4901..5899) }
            .sortedWith(ScanResultComparator())

        scanResults.addAll(DeviceUtils.filterStrongestBySsid(resultList))
        requireAdapter().replaceAll(scanResults)
    }

    /**
     * Requests a scan and waits for the results broadcast; the rescan control stays disabled with
     * blank text until resetScan restores it.
     */
    fun startWifiScan() {
        wifiManager?.startScan()
        val filter = IntentFilter()
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanResultReceiver, filter)
        receiverRegistered = true
        xmlModel.rescanEnabled.set(false)
        xmlModel.buttonText.set("")
        // Created once and reused: each 2000 ms pass turns from -360 to 360 degrees, and 1000
        // repeats allow about 2002 seconds of spinning, ended early when resetScan clears it.
        if (rotateAnimation == null) {
            rotateAnimation =
                RotateAnimation(
                    -360f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
            rotateAnimation?.apply {
                interpolator = LinearInterpolator() // 匀速渐变》
                duration = 2000
                repeatCount = 1000
            }
        }
        binding?.ivRescan?.setAnimation(rotateAnimation)
        binding?.ivRescan?.animate()
    }


    /**
     * Applies one step's texts, image and flags to xmlModel; the title back button shows on every
     * step except 5.
     */
    open fun setStep(step: Int) {
        setTitleBackVisible(true)
        xmlModel.step.set(step)
        // When scanResults is empty, steps 2 to 5 overwrite this with step - 1 because step 1 is
        // never shown; for example step 3 displays 2.
        xmlModel.stepText.set(getString(R.string.stepFormat, step))
        when (step) {
            1 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_device_step3_title))
                xmlModel.description.set("")
                xmlModel.buttonText.set(getString(R.string.rescan))
                xmlModel.image.set(null)
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                // Step 1 clears the entered password and SSID so a new network choice starts
                // fresh.
                xmlModel.password.set("")
                xmlModel.ssid.set("")
            }

            2 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.enter_wifi_network_password))
                // Prefills the network tapped in the list, or the phone's current one.
                xmlModel.ssid.set(currentSsid)
                xmlModel.buttonText.set(getString(R.string.connect))
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }

            3 -> {
                xmlModel.showTip.set(false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step01_title))
                xmlModel.description
                    .set(getString(R.string.add_wifi_curtain_step01_des))
                xmlModel.image
                    .set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_curtain))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }

            4 -> {
                // A null tip setting counts as off.
                xmlModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                xmlModel.title.set(getString(R.string.add_wifi_curtain_step02_title))
                xmlModel.description.set(getString(R.string.add_wifi_curtain_step02_des))
                xmlModel.image
                    .set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_set))
                xmlModel.isConnecting.set(false)
                xmlModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }

            5 -> {
                xmlModel.showTip.set(false)
                setTitleBackVisible(false)
                // Step 5 picks failure, progress or success from the flags the caller set; failure
                // and success both stop the spinner and the countdown.
                if (xmlModel.isFailed.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_curtain_step04_title_error))
                    xmlModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_error))
                    xmlModel.image
                        .set(ResourceUtils.getDrawable(this@DeviceAddWifiCurtainActivity, R.drawable.ic_connect_fail))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                } else if (xmlModel.isConnecting.get()) {
                    xmlModel.title.set(getString(R.string.add_wifi_curtain_step04_title_progress))
                    xmlModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_progress))
                    xmlModel.image.set(null)
                    // A new, endlessly repeating animation per attempt, unlike the reused rescan
                    // one.
                    val rotateAnimation =
                        RotateAnimation(
                            0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            interpolator = LinearInterpolator() // 匀速渐变
                            repeatCount = Animation.INFINITE
                            duration = 2000
                        }

                    binding?.ivProgress?.setAnimation(rotateAnimation)
                    binding?.ivProgress?.animate()
                    // Calling start again runs the countdown from the full 60 seconds for each
                    // attempt.
                    countDownTimer?.start()
                } else {
                    xmlModel.title.set(getString(R.string.add_wifi_curtain_step04_title_success))
                    xmlModel.description
                        .set(getString(R.string.add_wifi_curtain_step04_des_success))
                    xmlModel.image
                        .set(ResourceUtils.getDrawable(this@DeviceAddWifiCurtainActivity, R.drawable.ic_connect_success))
                    binding?.ivProgress?.clearAnimation()
                    countDownTimer?.cancel()
                }
                if (scanResults.size == 0) {
                    xmlModel.stepText.set(getString(R.string.stepFormat, step - 1))
                }
            }
        }
    }

    /**
     * 返回设备类型名称
     */
    fun getDeviceTypeName(context: Context?, deviceType: String): String? {
        // Maps a type code to a display name; two codes share the wifiReceiver string and unknown
        // codes give null.
        return when (deviceType) {
            "22000000" -> context?.getString(R.string.wifiCurtain)
            "22000005" -> context?.getString(R.string.wifiReceiver)
            "22000001" -> context?.getString(R.string.wifiReceiver)
            "22000002" -> context?.getString(R.string.wifi_tubular_motor)
            "02000001" -> context?.getString(R.string.hub)
            else -> null
        }
    }

    /**
     * 返回不同设备进入到设备添加界面
     */
    fun navigateByDeviceType(deviceType: String?) {
        // Opens the add screen for a type code taken from the SSID and passes on this screen's
        // room extra; the curtain code starts this screen anew, and an unknown code opens nothing
        // while the caller still finishes this one.
        when (deviceType) {
            "22000000" -> {
                launchWithRoom(this@DeviceAddWifiCurtainActivity, intent.getSerializableExtra("object") as Room?)
            }

            "22000005" -> {
                DeviceAddWifiModuleActivity.startWithRoom(this@DeviceAddWifiCurtainActivity, intent.getSerializableExtra("object") as Room?)
            }

            "22000002" -> {
                DeviceAddWifiTubularMotorActivity.launch(this@DeviceAddWifiCurtainActivity, intent.getSerializableExtra("object") as Room?)
            }

            "22000001" -> {
                DeviceAddWifiReceiverActivity.startWithRoom(this@DeviceAddWifiCurtainActivity, intent.getSerializableExtra("object") as Room?)
            }

           "02000001" -> {
               HubAddActivity.start(this)
            }

        }
    }

    /**
     * Resets a failed attempt and returns to the first shown step.
     */
    fun retryScan() {
        countDownTimer?.cancel()
        // Calling onFinish by hand after cancel still runs the stop-config and failure path. That
        // path only changes the screen on step 5, and the retry starts unfailed.
        countDownTimer?.onFinish()
        xmlModel.isFailed.set(false)
        if (scanResults.size == 0) {
            setStep(2)
        } else {
            setStep(1)
        }
    }

    /**
     * Ends a pending scan: unregisters the receiver once, restores the rescan text and button, and
     * stops its spin.
     */
    private fun resetScan() {
        if (receiverRegistered) {
            unregisterReceiver(scanResultReceiver)
            receiverRegistered = false
        }
        xmlModel.buttonText.set(getString(R.string.rescan))
        xmlModel.rescanEnabled.set(true)
        binding?.ivRescan?.clearAnimation()
    }

    /**
     * Uses the tapped network's SSID for the password step and ends any pending scan before
     * advancing.
     */
    fun onWifiItemSelected(item: Any?) {
        (item as? ScanResult)?.apply {
            currentSsid = this.SSID
            resetScan()
        }
        goToNextStep()
    }

    /**
     * Next-action logic: on a failed attempt it closes the screen, otherwise it advances according
     * to the current step.
     */
    fun goToNextStep() {
        currentFocus?.let {
            ToastUtils.hideKeyboard(it)
        }
        if (xmlModel.isFailed.get()) {
            finish()
        } else {
            when (xmlModel.step.get()) {
                1 -> {
                    when {
                        scanResults.size == 0 -> {
                            // With an empty list this skips the password step and jumps from 1 to
                            // 3.
                            setStep(xmlModel.step.get() + 2)
                        }

                        else -> {
                            setStep(xmlModel.step.get() + 1)
                        }
                    }
                }

                2 -> {
                    // An empty password, or one with a leading or trailing space, asks for
                    // confirmation; yes advances to step 3, no stays on step 2.
                    if (xmlModel.password.get()?.isEmpty() == true) {
                        CustomDialog.showDialog(
                            this@DeviceAddWifiCurtainActivity,
                            getString(R.string.reminder),
                            getString(R.string.dialog_message_password_empty),
                            getString(R.string.yes), { dialog, which -> setStep(xmlModel.step.get() + 1) },
                            getString(R.string.no), { dialog, which ->

                            }
                        )
                        return
                    }
                    if (xmlModel.password.get()?.let { ToastUtils.hasLeadingOrTrailingSpace(it) } == true) {
                        CustomDialog.showDialog(
                            this@DeviceAddWifiCurtainActivity,
                            getString(R.string.reminder),
                            getString(R.string.dialog_message_password_first_last_space),
                            getString(R.string.yes), { dialog, which -> setStep(xmlModel.step.get() + 1) },
                            getString(R.string.no), { dialog, which ->

                            }
                        )
                        return
                    }
                    setStep(xmlModel.step.get() + 1)
                }

                3 -> {
                    setStep(xmlModel.step.get() + 1)
                }

                4 -> {
                    // Step 4 advances only when the user joins the device network in settings,
                    // which onWindowFocusChanged detects.
                    ToastUtils.openWifiSettings(this)
                }

                5 -> {
                    // Ignored while setup runs; afterwards it continues only once the SDK finds a
                    // device for deviceMac, which the success path records.
                    if (xmlModel.isConnecting.get()) {
                        return
                    }
                    if (id3Sdk.findDevice(deviceMac) != null) {
                        proceedAfterPermission()
                    }
                }
            }
        }
    }

    /**
     * Opens device settings now, or after the permission answer when checkStoragePermission had to
     * ask.
     */
    open fun proceedAfterPermission() {
        if (checkStoragePermission()) return

        openDeviceSettings()
    }

    /**
     * A denial still opens settings; the permission is only requested below Android Q.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        openDeviceSettings()

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openDeviceSettings()

    }

    /**
     * Returns true only below Android Q when WRITE_EXTERNAL_STORAGE is missing, after requesting
     * it with code 102.
     */
    open fun checkStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!EasyPermissions.hasPermissions(
                    this@DeviceAddWifiCurtainActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                PermissionUtils.requestPermissions(
                    this@DeviceAddWifiCurtainActivity,
                    102,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    null
                )
                return true
            }
        }
        return false
    }

    /**
     * Passes the bound device and the room extra given at launch, then closes this screen.
     */
    fun openDeviceSettings() {
        DeviceSettingActivity.startWithRoom(
            this@DeviceAddWifiCurtainActivity,
            id3Sdk.findDevice(deviceMac),
            intent.getSerializableExtra("object") as Room?
        )
        finish()
    }

    /**
     * Orders by level descending, for example -40 before -70 dBm; equal levels compare as 0.
     */
    private class ScanResultComparator : Comparator<ScanResult?> {
        override fun compare(scanResult1: ScanResult?, scanResult2: ScanResult?): Int {
            return when {
                scanResult1!!.level < scanResult2!!.level -> 1
                scanResult1.level > scanResult2.level -> -1
                else -> 0
            }
        }
    }

    /**
     * Starts this screen with or without a room, which later screens read back from the "object"
     * extra.
     */
    companion object Navigator {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceAddWifiCurtainActivity::class.java))
        }

        fun launchWithRoom(activity: Activity, room: Room?) {
            val intent = Intent(activity, DeviceAddWifiCurtainActivity::class.java)
            intent.putExtra("object", room)
            activity.startActivity(intent)
        }
    }

    /**
     * Called from the countdown's onFinish to stop the running access-point setup in the SDK.
     */
    open fun clearPairingState() {
        id3Sdk.stopApConfig()
    }
}
