/*
 * Guides the user through adding a Wi-Fi device as a numbered sequence of steps stored in
 * viewModel.step. showStep redraws the screen for a step, and onNextStep, onBackPressed and the
 * click handlers decide which step comes next. The Wi-Fi list comes from a system scan filtered in
 * refreshWifiList, while a second list of device types built from resource arrays sets
 * selectedPosition, whose value is sent with the chosen SSID and password to id3Sdk.startApConfig.
 * The phone then has to join the device's access point through system settings;
 * onWindowFocusChanged notices that network change and submits pairing. SDK results are bound to
 * the current home through addDevice and end on step 7 as success or failure, with a 60-second
 * countdown acting as the timeout.
 */
package com.solmeno.id3.ui.module.device

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeivceAddWifiTubularMotorBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddWifiXmlModel
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceOrHubItemXmlModel
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.module.hub.xmlmodel.WifiItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import pl.droidsonroids.gif.GifDrawable
import pub.devrel.easypermissions.EasyPermissions
import java.io.Serializable
import unnamed.ApiException
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.PermissionUtils
import unnamed.RequestCall
import unnamed.ResourceUtils
import unnamed.ToastUtils

open class DeviceAddWifiTubularMotorActivity : BaseSingleRecyclerViewActivity<ActivityDeivceAddWifiTubularMotorBinding>(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Created lazily through DeviceXmlModelFactory; it holds the step number, the isConnecting and
     * isFailed flags and the ssid and password texts that the layout reads once initListeners
     * assigns it to the binding.
     */
    protected val viewModel: DeviceAddWifiXmlModel by lazy(DeviceXmlModelFactory)
    /**
     * Filtered scan list shown in wifiList. When it is empty, step 2 is skipped: step 1 jumps to
     * 3, back from 3 returns to 1, and steps 3 to 7 show a number one lower.
     */
    protected val scanResults = ArrayList<ScanResult>()
    /**
     * Created once and registered only while a scan runs; receiverRegistered records whether it
     * still has to be unregistered.
     */
    private val scanReceiver: BroadcastReceiver by lazy { ScanResultReceiver(this) }
    /**
     * One map per entry of the tubular_motor_device_type arrays, with keys name, uri (icon
     * resource id), checked and value (the int sent to startApConfig); rebuilt on every
     * refreshWifiList.
     */
    private val deviceTypes = ArrayList<HashMap<String, Any>>()
    /**
     * Index into deviceTypes, starting at the first entry and kept across rebuilds of that list;
     * step 5 also uses it to choose its animation.
     */
    private var selectedPosition: Int = 0
    // batch result device info (mac and type)
    private var deviceMac: String? = null
    /**
     * Both stay null until a successful SDK callback; requestBindDevice sends them to addDevice,
     * and deviceMac is later looked up with findDevice.
     */
    private var deviceType: String? = null

    override fun initData() {
        super.initData()
        // Runs for 60000 ms with 1000 ms ticks; only the connecting branch of showStep(7) starts
        // it, while the failed and success branches, onDestroy and retry cancel it.
        countdownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division gives whole seconds, e.g. 45800 ms left shows "45".
                viewModel.countDown.set((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                viewModel.countDown.set("0")
                // On timeout the AP configuration is stopped first, then onConnectFailed marks
                // failure if the screen is still on step 7.
                clearPairingState()
                onConnectFailed()
            }
        }
    }

    override fun initViews() {
        // The starting SSID serves as the step 3 default and as the baseline for spotting a
        // network change on step 6.
        currentSsid = id3Sdk.getWifiSsid()
        lastWifiSsid = id3Sdk.getWifiSsid()
    }

    override fun initListeners() {
        viewModel.setConnectClick {
            submitPairing()
        }
        viewModel.setNextClick { onNextStep() }
        viewModel.setRescaneClick { startWifiScan() }
        viewModel.setHubPairClick { enableMotorPairing() }
        viewModel.setRemtoePairClick { enableRemotePairing() }
        viewModel.setModeClick { toggleRemoteMode() }
        viewModel.setTryAgainClick { onRetryClicked() }
        // The binding gets the model after every handler is set, so clicks from the layout reach
        // them.
        binding?.viewModel = viewModel
    }

    override fun getLayoutId(): Int = R.layout.activity_deivce_add_wifi_tubular_motor

    override fun getItemLayoutId(): Int = R.layout.item_wifi

    /**
     * This list is driven by the base class through getItemLayoutId and createModel; deviceList
     * has its own adapter.
     */
    override fun getRecyclerView(): RecyclerView = binding?.wifiList!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // The device type list is wired after the base class has set up the Wi-Fi list.
        initDeviceRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        val wifiSSID = id3Sdk.getWifiSsid()
        // Any reminder still open is closed whenever the activity resumes, e.g. after returning
        // from settings; onWindowFocusChanged may show it again.
        dialog?.apply {
            if (isShowing)
                dismiss()
        }
        // Only on step 1, or on step 3 reached without a list, is the SSID refreshed from the
        // current network, because step 3 then shows the connected network instead of one picked
        // from the list.
        if(viewModel.step.get() == 1
            || (viewModel.step.get() == 3 && scanResults.size == 0)){
            currentSsid = wifiSSID
            lastWifiSsid = id3Sdk.getWifiSsid()
            // A reminder appears only when the active network is not Wi-Fi.
            val connectivityManager = this.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            if(activeNetwork?.type == ConnectivityManager.TYPE_WIFI){
            } else {
               CustomDialog.showReminder(this, getString(R.string.dialog_message_softap_wifi_tip))
            }
            // Redrawing the current step lets step 3 pick up the refreshed currentSsid.
            showStep(if(viewModel.step.get() == 3) 3 else 1)
        }
    }

    override fun onStart() {
        super.onStart()
        // Both lists are rebuilt from the system's latest cached scan results each time the
        // activity starts; no new scan is requested here.
        refreshWifiList()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val wifiSSID = id3Sdk.getWifiSsid()
            // A null last SSID compares equal to a null current SSID.
            val ssidUnchanged = lastWifiSsid.equals(wifiSSID)
            // Step 6 sends the user to system Wi-Fi settings, so regaining focus here usually
            // means they have come back from there. The block below runs only when the phone has
            // switched networks.
            if (viewModel.step.get() == 6) {
                if (!ssidUnchanged) {

                    val currentSSID = id3Sdk.getWifiSsid()
                    if (!currentSSID.isNullOrEmpty()) {
                        // The SSID must begin with one of two fixed prefixes and split on
                        // underscores into exactly three parts, e.g. "P_ab_cd";
                        // checkDeviceTypeMismatch then reads the third part.
                        if (currentSSID.startsWith("Amigo")
                            || currentSSID.startsWith("Conn")
                        ) {
                            val split = currentSSID.split("_")
                            if (split.size == 3) {
                                // The phone has joined the device's own access point
                                dialog?.takeIf { it.isShowing }?.dismiss()
                                // True means a dialog now asks the user, and its handlers decide
                                // whether submitPairing runs, so this path stops here.
                                if (checkDeviceTypeMismatch()) {
                                    return
                                }
                                submitPairing()
                                return
                            }
                        }
                    }

                    // Any other network becomes the new baseline, so staying on it does not raise
                    // the reminder again at every focus gain.
                    lastWifiSsid = currentSSID
                    // One reminder dialog is created on first need and re-shown afterwards.
                    if (dialog == null) {
                        dialog = CustomDialog.showReminder(
                            this, getString(R.string.dialog_message_softap_wifi)
                        )
                    } else {
                        dialog?.takeIf { !it.isShowing }?.show()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered only while a scan runs, so it is unregistered only when the
        // flag says so.
        if (receiverRegistered) {
            unregisterReceiver(scanReceiver)
        }
        countdownTimer?.cancel()

        // Stops the spinner if the screen closes while connecting.
        if (viewModel.isConnecting.get()) {
            binding?.connectingImage?.clearAnimation()
        }
    }

    override fun onBackPressed() {
        if (viewModel.step.get() == 7) { // forwarding
            return
        }
        // Going back clears both flags so the redrawn step starts in a neutral state.
        if (viewModel.step.get() > 1) {
            viewModel.isConnecting.set(false)
            viewModel.isFailed.set(false)
            if (scanResults.size == 0) {// Return from step 3 to step 1
                if (viewModel.step.get() == 3) {
                    showStep(viewModel.step.get() - 2)
                } else {
                    showStep(viewModel.step.get() - 1)
                }
            } else {
                showStep(viewModel.step.get() - 1)
            }

        } else {
            super.onBackPressed()
        }
    }

    /**
     * checkStoragePermission returns true when it has just started a permission request;
     * openDeviceControl then runs from the permission callback instead. Both callbacks open the
     * device, so a denial does not block the flow.
     */
    open fun proceedIfPermitted() {
        if (checkStoragePermission()) {
            return
        }
        openDeviceControl()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // The keyboard is hidden on a touch-down when ToastUtils.shouldHideKeyboard says so;
            // the event is always passed on.
            if (ToastUtils.shouldHideKeyboard(currentFocus, ev)) {
                currentFocus?.let { ToastUtils.hideKeyboard(it) }  // Hide the keyboard
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openDeviceControl()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        openDeviceControl()
    }

    private var deviceAdapter: BaseAdapter? = null

    /**
     * The device type list gets its own layout manager and a BaseAdapter wrapped in
     * WrapperAdapter, with nested scrolling turned off.
     */
    private fun initDeviceRecyclerView() {
        getDeviceRecyclerView().layoutManager = getLayoutManager()
        deviceAdapter = object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val deviceItemLayoutRes = getDeviceItemLayoutRes()
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@DeviceAddWifiTubularMotorActivity), deviceItemLayoutRes, parent, false)
                // The holder hands model creation back to the activity, so each row reads
                // selectedPosition at bind time.
                return DeviceTypeViewHolder(this@DeviceAddWifiTubularMotorActivity, binding)
            }
        }
        getDeviceRecyclerView().isNestedScrollingEnabled = false
        getDeviceRecyclerView().adapter = WrapperAdapter(this, deviceAdapter)
    }

    private fun getDeviceItemLayoutRes(): Int = R.layout.item_device_or_hub

    private fun getDeviceRecyclerView(): RecyclerView = binding?.deviceList!!

    class DeviceTypeViewHolder(
        private val activity: DeviceAddWifiTubularMotorActivity, binding: ViewDataBinding
    ) : BaseBindingViewHolder(binding) {
        override fun createModel(position: Int, item: Any?): BaseXmlModel =
            activity.createDeviceItemModel(position, item, binding)
    }

    /**
     * Single selection: when the tapped row differs from the selected one, both rows are rebound
     * so createDeviceItemModel recomputes checked; tapping the selected row changes nothing.
     */
    private fun onDeviceItemSelected(position: Int, item: Any?, binding: ViewDataBinding) {
        if (item is HashMap<*, *>) {
            val previousPosition = selectedPosition
            if (previousPosition != position) {
                deviceAdapter?.notifyItemChanged(previousPosition)
                selectedPosition = position
                deviceAdapter?.notifyItemChanged(position)
            }
        }
    }

    private fun createDeviceItemModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        return DeviceOrHubItemXmlModel().apply {
            if (item is HashMap<*, *>) {
                icon.set(item["uri"])
                name.set(item["name"] as String)
                // The tick comes from selectedPosition, not from the map's "checked" key, which
                // stays false.
                checked.set(selectedPosition == position)
            }
            showArrow.set(false)
            setChildItemClick { onDeviceItemSelected(position, item, binding) }
            // The last row hides its divider, e.g. with 3 items only position 2. Without an
            // adapter the count is taken as 0, so the compared value is -1 and every row keeps its
            // divider.
            if (position == (deviceAdapter?.itemCount ?: 0) - 1) {
                showDivider.set(false)
            } else {
                showDivider.set(true)
            }
        }
    }

    private fun onNextStep() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }
        // Once pairing has failed, the button closes the screen instead of advancing.
        if (viewModel.isFailed.get()) {
            finish()
            return
        }
        val currentStep = viewModel.step.get()
        when (currentStep) {
            1 -> {
                // With no scan results, step 2 is skipped.
                if (scanResults.size == 0) {
                    showStep(currentStep + 2)
                } else {
                    showStep(currentStep + 1)
                }
            }

            2 -> showStep(currentStep + 1)

            3 -> {
                // An empty password, or one with leading or trailing spaces, needs confirmation:
                // Yes advances from the current step, No stays on step 3.
                if(viewModel.password.get()?.isEmpty() == true){

                    CustomDialog.showDialog(
                        this,
                        getString(R.string.reminder),
                        getString(R.string.dialog_message_password_empty),
                        getString(R.string.yes),
                        { dialog: DialogInterface, which: Int ->
                            showStep(viewModel.step.get() + 1)
                        },
                        getString(R.string.no),
                        { dialog: DialogInterface, which: Int ->
                        }
                    )

                }else if( viewModel.password.get()?.let { ToastUtils.hasLeadingOrTrailingSpace(it) } == true){

                    CustomDialog.showDialog(
                        this,
                        getString(R.string.reminder),
                        getString(R.string.dialog_message_password_first_last_space),
                        getString(R.string.yes),
                        { dialog: DialogInterface, which: Int ->
                            showStep(viewModel.step.get() + 1)
                        },
                        getString(R.string.no),
                        { dialog: DialogInterface, which: Int ->
                        }
                    )

                }else{
                    showStep(currentStep + 1)
                }
            }

            // Step 4 has no branch here and falls to else; enableMotorPairing and
            // enableRemotePairing are what call showStep(5).
            5 -> showStep(currentStep + 1)

            6 -> {
                // Pairing continues in onWindowFocusChanged after the user joins the device's
                // network in settings.
                ToastUtils.openWifiSettings(this)
            }

            7 -> {
                // After success, the next tap moves on only if the device is found by its MAC; the
                // failed state has already finished the screen at the top.
                if (!viewModel.isConnecting.get()) {
                    val device = id3Sdk.findDevice(deviceMac)
                    if (device != null) {
                        proceedIfPermitted()
                    }
                }
            }

            else -> {}
        }

    }

    /**
     * Stores the step, sets its label, then fills the title, description, image and flags for it.
     * When scanResults is empty, steps 3 to 7 show one less, e.g. step 5 is labelled 4.
     */
    open fun showStep(newStep: Int) {
        setTitleBackVisible(true)
        viewModel.step.set(newStep)
        viewModel.stepText.set(getString(R.string.stepFormat, newStep))
        when (newStep) {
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

            // Step 3 leaves the flags and description untouched and fills the ssid field from
            // currentSsid.
            3 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.enter_wifi_network_password))
                viewModel.ssid.set(currentSsid)
                viewModel.buttonText.set(getString(R.string.connect))
                if (scanResults.size == 0) {
                    viewModel.stepText.set(getString(R.string.stepFormat, newStep - 1))
                }
            }

            4 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(getString(R.string.add_device_step3))
                viewModel.description.set(getString(R.string.add_device_step3_des))
                viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.add_device_step_2))
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    viewModel.stepText.set(getString(R.string.stepFormat, newStep - 1))
                }
            }
            5 -> {
                viewModel.showTip.set(false)
                viewModel.title.set(if (motorMode) getString(R.string.add_wifi_tubular_by_motor)
                else getString(R.string.add_device_step4_r))
                viewModel.description.set(if (motorMode) getString(R.string.add_device_step4_motor_des)
                else if (remoteMode) getString(R.string.add_device_step5_r_des)
                else getString(R.string.add_device_step4_r_des))

                // Motor mode uses the motor animation; otherwise the first device type uses one
                // remote animation and every other type uses the second.
                viewModel.image.set(if (motorMode) {
                    GifDrawable.createFromResource(this.resources, R.drawable.gif_wifi_motor)
                } else if (selectedPosition == 0) {
                    GifDrawable.createFromResource(this.resources, R.drawable.gif_remote_roller)
                } else {
                    GifDrawable.createFromResource(this.resources, R.drawable.gif_romote_venetian)
                })

                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    viewModel.stepText.set(getString(R.string.stepFormat, newStep - 1))
                }
            }

            6 -> {
                // A null from isTipEnabled is treated as false.
                viewModel.showTip.set(ToastUtils.isTipEnabled() ?: false)
                viewModel.title.set(getString(R.string.add_wifi_tubular_step02_title))
                viewModel.description.set(getString(R.string.add_wifi_curtain_step02_des))
                viewModel.image.set(GifDrawable.createFromResource(resources, R.drawable.gif_wifi_set))
                viewModel.isConnecting.set(false)
                viewModel.isFailed.set(false)
                if (scanResults.size == 0) {
                    viewModel.stepText.set(getString(R.string.stepFormat, newStep - 1))
                }
            }

            7 -> {
                viewModel.showTip.set(false)
                // The back arrow is hidden on step 7, matching onBackPressed, which ignores back
                // there.
                setTitleBackVisible(false)
                // Failure takes precedence over connecting, and neither flag means success;
                // submitPairing sets connecting true and failed false before calling this, which
                // selects the connecting branch.
                when {
                    viewModel.isFailed.get() -> { // Failed
                        viewModel.title.set(getString(R.string.add_wifi_curtain_step04_title_error))
                        viewModel.description.set(getString(R.string.add_wifi_curtain_step04_des_error))
                        viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                        binding?.connectingImage?.clearAnimation()
                        countdownTimer?.cancel()
                    }

                    viewModel.isConnecting.get() -> { // Connecting
                        viewModel.title.set(getString(R.string.add_wifi_curtain_step04_title_progress))
                        viewModel.description.set(getString(R.string.add_wifi_curtain_step04_des_progress))
                        viewModel.image.set(null)
                        // start connecting animation
                        val rotateAnimation = RotateAnimation(
                            0f, 360f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                        )
                        val linearInterpolator = LinearInterpolator()
                        rotateAnimation.setInterpolator(linearInterpolator)
                        rotateAnimation.repeatCount = Animation.INFINITE
                        rotateAnimation.duration = 2000L
                        binding?.connectingImage?.setAnimation(rotateAnimation)
                        binding?.connectingImage?.animate()

                        // This is the only place the countdown is started.
                        countdownTimer?.start()
                    }

                    else -> { // Success
                        viewModel.title.set(getString(R.string.add_wifi_curtain_step04_title_success))
                        viewModel.description.set(getString(R.string.add_wifi_curtain_step04_des_success))
                        viewModel.image.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                        binding?.connectingImage?.clearAnimation()
                        countdownTimer?.cancel()
                    }
                }
                if (scanResults.size == 0) {
                    viewModel.stepText.set(getString(R.string.stepFormat, newStep - 1))
                }
            }
        }
    }

    /**
     * Starts a scan, listens for its results and disables the rescan button with an empty label
     * until stopWifiScan. The spinner animation is built once and reused: each 2000 ms pass turns
     * from -360 to 360 degrees, repeated 1000 times.
     */
    private fun startWifiScan() {
        // wifiManager is assigned in refreshWifiList, which onStart runs; while it is null no scan
        // is requested.
        wifiManager?.startScan()
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(scanReceiver, intentFilter)
        receiverRegistered = true
        viewModel.rescanEnabled.set(false)
        viewModel.buttonText.set("")
        if (rotateAnimation == null) {
            rotateAnimation = RotateAnimation(
                -360f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            // Set interpolator
            val linearInterpolator = LinearInterpolator()
            rotateAnimation?.setInterpolator(linearInterpolator)
            // Set the duration and the loop
            rotateAnimation?.duration = 2000
            rotateAnimation?.repeatCount = 1000
        }
        binding?.rescanImage?.setAnimation(rotateAnimation)
        binding?.rescanImage?.animate()
    }

    /**
     * Undoes startWifiScan: the receiver is unregistered only if the flag is set, the flag is
     * cleared, and the button and its label come back.
     */
    private fun stopWifiScan() {
        if (receiverRegistered) {
            unregisterReceiver(scanReceiver)
            receiverRegistered = false
        }
        viewModel.buttonText.set(getString(R.string.rescan))
        viewModel.rescanEnabled.set(true)
        binding?.rescanImage?.clearAnimation()
    }

    /**
     * Rebuilds both lists: the Wi-Fi networks from the system's cached scan and the device types
     * from resources.
     */
    private fun refreshWifiList() {
        val context = applicationContext
        wifiManager = context.getSystemService(WIFI_SERVICE) as WifiManager
        scanResults.clear()
        // These are the results the system already holds, not a fresh scan.
        val scanList = wifiManager?.scanResults!!
        val filteredList: MutableList<ScanResult> = ArrayList()
        for (scanResult in scanList) {
            val ssid = scanResult.SSID
            if (ssid.isNotEmpty()) {
                filteredList.add(scanResult)
            }

        }
        // Drop 5 GHz networks
        val excludedRange = 4901 until 5900
        // The range stops before 5900, so e.g. 2437 MHz is kept and 5180 MHz is dropped.
        val filterList = filteredList.filterNot { it.frequency in excludedRange }
        // Level is in dBm, where higher is stronger, so -45 comes before -70 and
        // filterStrongestBySsid receives the strongest first.
        val sortedList = filterList.sortedByDescending { it.level }
        // Group the components that meet the conditions
        val groupedScanResults = DeviceUtils.filterStrongestBySsid(sortedList)
        scanResults.addAll(groupedScanResults)
        requireAdapter().replaceAll(scanResults)


        deviceTypes.clear()
        val typeNames =  resources?.getStringArray(R.array.tubular_motor_device_type)
        val typeIcons =  resources?.obtainTypedArray(R.array.tubular_motor_device_type_ico)
        val typeValues =  resources?.getIntArray(R.array.tubular_motor_device_type_value)
        // The three arrays are parallel: index i gives one type's name, icon and value, and
        // typeNames sets the count, so the other two must be at least as long.
        for (i in 0 until typeNames!!.size) {
            val name = typeNames[i]
            val typeItem: HashMap<String, Any> = HashMap()
            typeItem["name"] = name
            typeItem["uri"] = typeIcons!!.getResourceId(i, 0)
            typeItem["checked"] = false
            typeItem["value"] = typeValues!![i]

            deviceTypes.add(typeItem)
        }
        // The typed array is recycled as soon as all icon ids are read.
        typeIcons?.recycle()

        deviceAdapter?.replaceAll(deviceTypes)
    }

    /**
     * Reads the int value of the selected type; an empty password needs confirmation first. Either
     * path sets the flags before showStep(7), so the spinner and countdown start, then calls
     * startApConfig with the SSID, password, the literal code that checkDeviceTypeMismatch also
     * checks, the type value and null. The outcome arrives in onApConfigResult.
     */
    open fun submitPairing() {
        currentFocus?.let { ToastUtils.hideKeyboard(it) }  // Hide the keyboard
        val deviceType = deviceTypes[selectedPosition]["value"] as Int
        if(viewModel.password.get().isNullOrEmpty()){
            CustomDialog.showOkCancel(this, getString(R.string.dialog_title_reminder), getString(R.string.dialog_message_wifi_password_null),{ _, _ ->
                viewModel.isConnecting.set(true)
                viewModel.isFailed.set(false)
                showStep(7)
                id3Sdk.startApConfig(viewModel.ssid.get(), viewModel.password.get(), "22000002", deviceType, null)

            })
        }else {
            viewModel.isConnecting.set(true)
            viewModel.isFailed.set(false)
            showStep(7)
            id3Sdk.startApConfig(
                viewModel.ssid.get(),
                viewModel.password.get(),
                "22000002",
                deviceType,
                null
            )
        }
    }

    /**
     * Remote mode changes only the step 5 description, and only while motorMode is false.
     */
    private fun toggleRemoteMode() {
        remoteMode = !remoteMode
        showStep(5)
    }

    /**
     * Motor mode switches the step 5 title, description and animation; enableRemotePairing clears
     * it again.
     */
    private fun enableMotorPairing() {
        motorMode = true
        showStep(5)
    }

    private fun enableRemotePairing() {
        motorMode = false
        showStep(5)
    }

    /**
     * Each Wi-Fi row shows the SSID and a signal icon chosen from the level; tapping any row goes
     * to onWifiItemSelected.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel = WifiItemXmlModel().apply {
        if (item is ScanResult) {
            name.set(item.SSID)
            icon.set(
                ResourceUtils.getDrawable(
                    this@DeviceAddWifiTubularMotorActivity,
                    ImageLoader.getWifiLevelIcon(item.level)
                )
            )
        }
        setItemClick { onWifiItemSelected(item) }
    }

    /**
     * Holds the activity; when results arrive it ends the scan UI first and then rebuilds the
     * lists.
     */
    class ScanResultReceiver(
        private val activity: DeviceAddWifiTubularMotorActivity,
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                activity.stopWifiScan()
                activity.refreshWifiList()
            }
        }
    }

    /**
     * Picking a network stores its SSID for step 3 and stops the scan, then advances exactly as
     * the Next button does.
     */
    private fun onWifiItemSelected(item: Any?) {
        if (item is ScanResult) {
            currentSsid = item.SSID
            stopWifiScan()
        }
        onNextStep()
    }

    fun isRemoteMode() = remoteMode

    fun isMotorMode() = motorMode

    /**
     * Created in initData.
     */
    protected var countdownTimer: CountDownTimer? = null

    /**
     * Read by showStep(5); set by enableMotorPairing and cleared by enableRemotePairing.
     */
    private var motorMode: Boolean = false

    private var remoteMode: Boolean = false

    /**
     * Adds the device under the stored MAC and type to the current home, passing null as the home
     * code when there is none; observe hands the call to the base class.
     */
    private fun requestBindDevice() {
        val deviceRequestCall: RequestCall<Device> = id3Sdk.addDevice(
            deviceMac, deviceType, null, null, id3Sdk.getCurrentHome()?.code
        ).onSuccess {
            onConnectSuccess()
        }.onError {
            onConnectFailed()
        }
        observe(deviceRequestCall)
    }

    /**
     * A successful Wi-Fi update goes straight to success without calling addDevice.
     */
    override fun onWifiUpdateResult(success: Boolean, e: ApiException?, deviceMac: String?, deviceType: String?) {
        if (success) {
            this.deviceMac = deviceMac
            this.deviceType = deviceType
            onConnectSuccess()
        } else {
            onConnectFailed()
        }
    }

    /**
     * AP configuration counts as successful only with a non-empty MAC; the addDevice call then
     * decides the final result.
     */
    override fun onApConfigResult(success: Boolean, e: ApiException?, deviceMac: String?, deviceType: String?) {
        if (success){
            if(!TextUtils.isEmpty(deviceMac)){
                this.deviceMac = deviceMac
                this.deviceType = deviceType
                requestBindDevice()
            } else {
                onConnectFailed()
            }
        } else {
            onConnectFailed()
        }
    }

    private fun onConnectSuccess() {
        viewModel.isConnecting.set(false)
        viewModel.isFailed.set(false)
        showStep(7)
    }

    /**
     * Acts only on step 7 and only once, so a timeout and an SDK error do not both redraw it, and
     * failures reported on any other step are ignored.
     */
    private fun onConnectFailed() {
        if (!viewModel.isFailed.get() && viewModel.step.get() == 7) {
            viewModel.isConnecting.set(false)
            viewModel.isFailed.set(true)
            showStep(7)
        }
    }

    /**
     * onFinish runs at once: the countdown text becomes "0", AP configuration stops and
     * onConnectFailed is called; showStep(1) then clears both flags.
     */
    private fun onRetryClicked() {
        countdownTimer?.cancel()
        countdownTimer?.onFinish()
        showStep(1)
    }

    open fun clearPairingState() {
        id3Sdk.stopApConfig()
    }

    /**
     * check open storage permission
     */
    private fun checkStoragePermission(): Boolean {

        // Android 10 and later never request the permission. Otherwise true is returned only when
        // a request with code 102 has just been made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return false
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(
                this,
                102,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                null
            )
            return true
        }
        return false
    }

    /**
     * Chooses a screen by the device's state in this order: offline or without data opens
     * settings, partly open, moving or open, otherwise the limit setup. Each screen receives the
     * Room passed to this activity, and this screen then finishes.
     */
    private fun openDeviceControl() {
        val device = id3Sdk.findDevice(deviceMac)
        if (!device.isOnline || TextUtils.isEmpty(device.deviceData)) {
            DeviceSettingActivity.startWithRoom(this, id3Sdk.findDevice(deviceMac), intent.getSerializableExtra("object") as Room?)
        } else if (DeviceUtils.isPartlyOpen(device)) {
            DevicePositionActivity.launchOpenPositionFromSettings(this, device, intent.getSerializableExtra("object") as Room?)
        } else if (DeviceUtils.isStateMovingOrOpen(device)) {
            DevicePositionActivity.launchClosePositionFromSettings(this, device, intent.getSerializableExtra("object") as Room?)
        } else {
            DeviceSetLimitStepActivity.start(this, device, intent.getSerializableExtra("object") as Room?)
        }
        finish()
    }


    /**
     *  Verify that the device type of the access point the phone is connected to matches this flow
     */
    open fun checkDeviceTypeMismatch(): Boolean {
        // The SSID is read again at call time rather than taken from the caller.
        val currentSsid = id3Sdk.getWifiSsid()
        val split = currentSsid.split("_")
        // A matching third part returns false so the caller submits pairing. Otherwise a dialog
        // names both types: Yes opens the matching flow and finishes, while No or dismissing
        // without a choice submits anyway. isClick keeps the dismiss listener from submitting a
        // second time after a button has run. The result is true, so the caller stops.
        return if(split.size == 3 && split[2] == "22000002"){
            false
        } else {
            var isClick = false
            val currentType = getString(R.string.wifi_tubular_motor)
            val typeStr = getDeviceTypeName(this, split[2])
            CustomDialog.showYesNo(this,
                getString(R.string.reminder),
                getString(R.string.dialog_message_check_device_type, currentType, typeStr),
                { dialogInterface: DialogInterface, i: Int ->
                    isClick = true
                    navigateByDeviceType(split[2])
                    finish()
                },
                { dialogInterface: DialogInterface, i: Int ->
                    isClick = true
                    submitPairing()
                }
            ).setOnDismissListener { if(!isClick){ submitPairing() }  }
            true
        }
    }

    /**
     * Maps four type codes to their names and anything else to the literal "Unknown"; a null
     * context gives null.
     */
    private fun getDeviceTypeName(context: Context?, deviceType: String?): String? {
        if (deviceType == "22000000") {
            return context?.getString(R.string.wifiCurtain)
        }
        if (deviceType == "22000005") {
            return context?.getString(R.string.wifiReceiver)
        }
        if (deviceType == "22000002") {
            return context?.getString(R.string.wifi_tubular_motor)
        }
        if (deviceType == "02000001") {
            return context?.getString(R.string.hub)
        }
        return "Unknown"
    }

    /**
     * Uses the same four codes; the code for this flow relaunches this activity, and an unknown
     * code launches nothing, though the caller still finishes.
     */
    private fun navigateByDeviceType(deviceType: String?) {
        if (deviceType == "02000001") {
            HubAddActivity.start(this)
        } else if(deviceType == "22000000"){
            DeviceAddWifiCurtainActivity.launchWithRoom(this, intent.getSerializableExtra("object") as Room?)
        } else if(deviceType == "22000005"){
            DeviceAddWifiModuleActivity.startWithRoom(this, intent.getSerializableExtra("object") as Room?)
        } else if(deviceType == "22000002"){
            launch(this, intent.getSerializableExtra("object") as Room?)
        }
    }

    companion object {

        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DeviceAddWifiTubularMotorActivity::class.java))
        }

        /**
         * The Room is put under "object" only when non-null; this screen and the screens it opens
         * read it back as Room?.
         */
        fun launch(activity: Activity, room: Room?) {
            Intent(activity, DeviceAddWifiTubularMotorActivity::class.java).apply {
                if (room != null) {
                    putExtra("object", room as Serializable)
                }
            }.let {
                activity.startActivity(it)
            }
        }
    }

    /**
     * Function object passed to lazy so the model is built on first access.
     */
    private object DeviceXmlModelFactory : () -> DeviceAddWifiXmlModel {
        override fun invoke(): DeviceAddWifiXmlModel = DeviceAddWifiXmlModel()
    }

    private var receiverRegistered = false

    /**
     * Rescan spinner, built on the first scan and reused afterwards.
     */
    private var rotateAnimation: RotateAnimation? = null
    /**
     * SSID shown on step 3, taken from the current Wi-Fi or from the row the user picked.
     */
    protected var currentSsid: String? = ""
    /**
     * Baseline for onWindowFocusChanged, which compares the current SSID against it on step 6.
     */
    private var lastWifiSsid: String? = ""

    /**
     * The step 6 reminder, kept so it can be shown again instead of created anew.
     */
    private var dialog: CustomDialog? = null

    private var wifiManager: WifiManager? = null

}
