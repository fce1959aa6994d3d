/*
 * Serves as a base for data-bound screens that inflates the layout, wires an optional toolbar with
 * custom title, back text and logo badge, and listens to the SDK. onCreate runs style, inflation,
 * initViews, initTitleBar, initListeners and initData in that order, and onResume registers the
 * activity with the SDK and redraws the online/offline indicator. Requests go through observe so
 * onDestroy can cancel them. One lazily built loading dialog is shared by all show and dismiss
 * helpers, and device command callbacks can lead to a firmware update prompt.
 */
package com.solmeno.id3.ui.base

import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.mqttmsg.MqMsgMessage
import com.solmeno.id3.ui.module.home.MainActivity
import com.solmeno.id3.ui.module.hub.HubUpdateActivity
import com.solmeno.id3.ui.module.login.WelcomeActivity
import com.solmeno.id3.ui.view.BadgeView
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiException
import unnamed.SdkListener
import unnamed.DeviceUtils
import unnamed.DevicePositionStore
import unnamed.RequestCall
import unnamed.SdkFacade
import unnamed.ShadowHelper
import unnamed.ResourceUtils
import unnamed.ToastUtils
import unnamed.PushMessageEvent
import unnamed.LoadingDialog
import unnamed.ActivityStyleHelper
import unnamed.BindingInflater

/**
 * Subclasses supply the layout id, initViews and initListeners; SDK callbacks left unused stay as
 * empty defaults.
 */
abstract class BaseBindingActivity<B : ViewDataBinding> : AppCompatActivity(), SdkListener {

    var toolbar: Toolbar? = null
        private set
    var binding: B? = null
        private set
    var titleLogo: ImageView? = null
        private set
    private var titleName: TextView? = null
    var titleBack: TextView? = null
        private set

    private val logTag: String = "ID3_UI"
    private val limitSettingKey: String = "com.connector.device.limitSetting"

    var loadingDialog: LoadingDialog? = null
        private set
    /**
     * Holds every request passed to observe until onDestroy cancels each one.
     */
    private val observables: ArrayList<RequestCall<*>> = ArrayList()
    val id3Sdk: SdkFacade by lazy { SdkFacade.getInstance() }

    /**
     * Only decides whether ActivityStyleHelper.applyStyle runs in onCreate; the layout is inflated
     * through BindingInflater either way.
     */
    open fun isDataBindingEnabled(): Boolean {
        return true
    }

    abstract fun getLayoutId(): Int

    abstract fun initListeners()

    open fun showsTitleBar(): Boolean {
        return true
    }

    /**
     * Built on first access with titleLogo as it is at that moment, so it should not be touched
     * before initTitleBar has looked the logo up.
     */
    val badgeView: BadgeView by lazy { BadgeView(this, titleLogo) }
    fun setTitleBackVisible(visible: Boolean) {
        titleBack?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the layout has no titlebar view, leaving the title fields null.
     */
    open fun initTitleBar() {
        toolbar = findViewById(R.id.titlebar)
        toolbar?.let {
            setSupportActionBar(it)
            it.setNavigationOnClickListener {
                onBackPressed()
            }

            titleLogo = it.findViewById(R.id.titleLogo)
            titleName = it.findViewById(R.id.titleName)
            titleBack = it.findViewById(R.id.titleBack)

            // With a custom title view present, the built-in action bar title is turned off so
            // only titleName shows the text set through onTitleChanged.
            if (titleName != null) {
                if (supportActionBar != null) {
                    supportActionBar?.setDisplayShowTitleEnabled(false)
                }
            }

            titleBack?.setOnClickListener {
                onBackPressed()
            }

            if (showsTitleBar()) {
                findViewById<View>(R.id.titlebarLayout)?.let { ShadowHelper.addShadow(it) }
            }

            // The back text is shown and the up arrow hidden, leaving titleBack as the only back
            // control.
            setTitleBackVisible(true)
            if (supportActionBar != null) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isDataBindingEnabled()) {
            ActivityStyleHelper.applyStyle(this)
        }
        binding = BindingInflater.setContentView(this, getLayoutId())

        // initViews runs before initTitleBar, so toolbar, titleLogo and titleBack are still null
        // inside it.
        initViews()

        initTitleBar()
        initListeners()
        initData()
    }

    open fun initData() {

    }

    abstract fun initViews()

    override fun onDestroy() {
        observables.forEach { observable ->
            observable.cancel()
        }

        super.onDestroy()
    }

    /**
     * The call is recorded before it starts, so onDestroy cancels it even while still running; it
     * is returned for chaining.
     */
    fun <T> observe(observable: RequestCall<T>): RequestCall<T> {
        observables.add(observable)
        observable.start()
        return observable
    }

    override fun onResume() {
        super.onResume()
        // Registers again on every resume, then redraws the indicator in case the connection
        // changed while the screen was hidden.
        id3Sdk.setListener(this)
        refreshConnectionState()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleName?.text = title
    }

    /**
     * Runs only for a mac still held in DevicePositionStore; once the device is available the mac
     * is removed, so this passes at most once per stored entry. For the matched device type, and
     * only while the store still asks for a check, the device is marked checked before the
     * request. A dialog appears only when compareVersion finds the latest version above the device
     * firmware, and confirming opens HubUpdateActivity.
     */
    fun checkFirmwareUpdate(mac: String?) {
        val device = id3Sdk.findDevice(mac)
        if (!DevicePositionStore.getInstance().contains(mac)) return

        if (DeviceUtils.isAvailable(device)) {
            DevicePositionStore.getInstance().removeMac(mac)
            if ("22000005" == device.deviceType && DevicePositionStore.getInstance().needsVersionCheck(device.mac)) {
                DevicePositionStore.getInstance().markVersionChecked(device.mac)
                val observable = id3Sdk.getAppVersion("", device.mac, device.deviceType)
                observe(
                    observable.onSuccess { version ->
                        if (DeviceUtils.compareVersion(version.lastVersion, device?.fwVersion.toString()) > 0) {
                            CustomDialog.showOkCancel(
                                this,
                                getString(R.string.dialog_title_tips),
                                getString(R.string.dialog_message_version_device, version.description ?: "")
                            ) { _, _ ->
                                HubUpdateActivity.start(this, device, version)
                            }
                        }
                    }.onError {

                    }
                )
            }
        }
    }

    /**
     * Called by the timeout listener set in showLoadingDialog.
     */
    open fun onLoadingTimeout() {

    }

    /**
     * No-op while finishing or when the dialog is not showing.
     */
    fun dismissLoadingDialog() {
        if (isFinishing) return
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    fun showDefaultLoading() {
        showLoading("")
    }

    fun showLoading(message: String) {
        showLoadingDialog(message, true)
    }

    fun showLoadingWithTimeout(timeout: Int) {
        showLoadingDialog("", true, timeout)
    }

    /**
     * The dialog is built once and reused, so cancelable and outside-touch settings apply only at
     * that first build. A showing dialog is dismissed and shown again so the new message takes
     * effect. For example, showLoadingWithTimeout(10) arrives with an empty message, cancelable
     * true and timeout 10, and calls showWithTimeout(10) with onLoadingTimeout as callback.
     */
    fun showLoadingDialog(message: String, cancelable: Boolean, timeout: Int? = null) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
                .setLoadingDrawable(ResourceUtils.getDrawable(this, R.drawable.loading))
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setCancelable(cancelable)
        }
        // Checked after the lazy build, so a finishing activity gets a dialog object but never
        // shows it.
        if (isFinishing) return
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        loadingDialog?.setMessageText(message)
        if (timeout == null) {
            loadingDialog?.show()
        } else {
            loadingDialog?.setOnTimeoutListener {
                onLoadingTimeout()
            }
            loadingDialog?.showWithTimeout(timeout)
        }
    }

    fun applyOfflineBadge() {
        badgeView.setBadgeBg(
            ResourceUtils.getDrawable(
                this,
                R.drawable.ic_offline_gray
            )
        )
        badgeView.setBadgePosition(2)
        // The 10 dp margin is converted to pixels by ToastUtils.dp2px.
        badgeView.setBadgeMargin(0, ToastUtils.dp2px(this, 10f))
        badgeView.show()
    }

    /**
     * Does nothing until logged in. UI changes go through runOnUiThread because this is also
     * reached from the SDK callback onConnectStateChanged, not only from onResume.
     */
    fun refreshConnectionState() {
        if (!id3Sdk.isLoggedIn()) return

        if (id3Sdk.isMqttConnected()) {
            runOnUiThread {
                titleName?.setCompoundDrawables(null, null, null, null)
                badgeView.hide()
                // MainActivity keeps its own padding; other screens reset it when online and shift
                // the title 33 dp right when offline.
                if (this !is MainActivity) {
                    titleName?.setPadding(0, 0, 0, 0)
                }
            }
        } else {
            val offlineIcon = ResourceUtils.getDrawable(
                this,
                R.drawable.ic_offline_gray
            )!!
            // setCompoundDrawables draws nothing without bounds, so the icon gets its intrinsic
            // size.
            offlineIcon.setBounds(0, 0, offlineIcon.intrinsicWidth, offlineIcon.intrinsicHeight)
            runOnUiThread {
                titleName?.setCompoundDrawables(null, null, offlineIcon, null)
                applyOfflineBadge()
                if (this !is MainActivity) {
                    titleName?.setPadding(ToastUtils.dp2px(this, 33f), 0, 0, 0)
                }
            }
        }
    }

    /**
     * Skipped on MainActivity and WelcomeActivity so the main screen is not started from itself or
     * the welcome flow.
     */
    override fun openMainScreen() {
        if (this !is MainActivity && this !is WelcomeActivity) {
            MainActivity.start(this)
        }
    }

    /** A push message arrived; screens that show pushes override this. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    open fun pushEvent(pushMessage: PushMessageEvent) {
    }

    override fun onConnectStateChanged(isConnect: Boolean) {
        refreshConnectionState()
    }

    override fun onDeviceOnline(mac: String?, deviceType: String?) {
    }

    override fun onNetworkChanged(connected: Boolean) {}
    override fun onScanResult(result: ScanResult?) {}
    override fun onMqttMessage(message: MqMsgMessage?) {}

    override fun onDeviceDataUpdated(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
    }

    override fun onDeviceAdded(mac: String?, deviceType: String?) {
    }

    override fun onDeviceOffline(mac: String?, deviceType: String?) {
    }

    /**
     * Every command batch for a device may trigger the firmware update check for that mac.
     */
    override fun onDeviceCommands(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        checkFirmwareUpdate(mac)
    }

    override fun onApConfigResult(result: Boolean, apiException: ApiException?, mac: String?, deviceType: String?) {
    }

    override fun onWifiUpdateResult(result: Boolean, apiException: ApiException?, mac: String?, deviceType: String?) {

    }

    override fun onChildRemoveResult(result: Boolean, apiException: ApiException?, mac: String?, deviceType: String?) {
    }

    override fun onFirmwareUpdateProgress(exception: ApiException?, mac: String?, deviceType: String?, rateValue: Int) {

    }

    override fun onFirmwareUpdateResult(result: Boolean, apiException: ApiException?, mac: String?, deviceType: String?) {

    }

    override fun onChildDeviceResult(result: Boolean, apiException: ApiException?, mac: String?, deviceType: String?, childDevice: Device?) {

    }
}
