/*
 * Creates a new home location or edits an existing one, depending on whether a home code arrives
 * in the "object" extra. initViews resolves the home from the SDK, and initListeners reads that
 * home to fill the bound view model and attach click actions. setupRecyclerView builds the hub
 * list, loads the shared accounts and starts reverse geocoding of the stored coordinates or the
 * current position. For an editable existing home, each geocode result is pushed to the cloud at
 * once; in create mode the name and position stay local until saveHome runs. Child-screen results
 * return through request codes 1, 2, 3 and 257, and device online, offline and data callbacks
 * patch matching hub rows in place.
 */
package com.solmeno.id3.ui.module.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.response.GetAuthorizedResponse
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityLocationSettingBinding
import com.solmeno.id3.ui.module.home.NameActivity
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.module.hub.HubSettingActivity
import com.solmeno.id3.ui.module.hub.xmlmodel.HubItemXmlModel
import com.solmeno.id3.ui.module.location.xmlmodel.LocationAccountItemXmlModel
import com.solmeno.id3.ui.module.location.xmlmodel.LocationSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.google.android.gms.maps.model.LatLng
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.EasyPermissions
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.LocationHelper
import unnamed.ToastUtils

/**
 * Shows two lists: the base class's single list, on rvAccount and reached through requireAdapter,
 * holds the shared accounts, while hubAdapter drives the separate hub list on rvHub.
 */
class LocationSettingActivity : BaseSingleRecyclerViewActivity<ActivityLocationSettingBinding>(), EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * homeCode travels as the "object" extra. Null starts the screen in create mode.
         */
        fun start(activity: Activity, homeCode: String?) {
            val intent = Intent(activity, LocationSettingActivity::class.java)
            // Leaving the extra out makes getStringExtra return null in initViews, which selects
            // create mode.
            if (homeCode != null) {
                intent.putExtra("object", homeCode)
            }
            activity.startActivity(intent)
        }
    }

    var hubAdapter: BaseAdapter? = null
    /**
     * Bound to the layout in initListeners, and read later by saveHome, the geocode callback and
     * createHubItemModel.
     */
    private val viewModel by lazy { LocationSettingXmlModel() }
    var home: Home? = null
    private var homeCode: String? = null
    private var locationClient: LocationHelper? = null
    /**
     * Counts consecutive geocode failures. Any successful result resets it to 0, and so does the
     * error reminder after the fallback attempt has also failed.
     */
    private var retryCount: Int = 0
    /**
     * Set once the fallback geocode using the manifest API key has been issued. The next failure
     * after that shows the GPS error reminder and clears this flag and retryCount.
     */
    private var gpsDialogShown: Boolean = false
    /**
     * Set when locateCurrent stops to ask for location permission, so that onPermissionsGranted
     * repeats the lookup exactly once.
     */
    private var locationPending: Boolean = false
    /**
     * Reassigned from the account adapter each time openAccountList runs.
     */
    private var accounts: ArrayList<GetAuthorizedResponse.DestAccount?> = ArrayList()

    /**
     * The location client is created last, because initLocationClient ends by calling
     * locateCurrent, which needs locationClient to be assigned already.
     */
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        initHubRecyclerView()
        loadAuthorizedUsers() //已分享人员列表
        initLocationClient()
    }

    //获取已分享用户列表
    fun loadAuthorizedUsers() {
        // New homes and shared homes not owned by the user have no account list to fetch, so
        // the account list stays empty.
        if (home != null && !viewModel.isNewHome.get()) {
            showDefaultLoading()
            observe(id3Sdk.getAuthorizedAccounts(home?.code)
                    .onSuccess { items ->
                        dismissLoadingDialog()
                        // replaceAll swaps the whole list, so reloading after request code 3 does
                        // not duplicate rows.
                        requireAdapter().replaceAll( items)
                    }
                    .onError { error ->
                        dismissLoadingDialog()
                        CustomDialog.showReminder(this, error?.message)
                    })
        }
    }

    //重新定位管理
    private fun initLocationClient() {
        // On success, the address text and view model coordinates are updated. For an existing
        // home that is not shared-but-not-owned, the home's current name and the new coordinates
        // are also sent to the cloud.
        locationClient = LocationHelper(applicationContext).onLocation { address ->
            retryCount = 0
            updateLocationText(address)
            viewModel.latitude.set(address.latitude)
            viewModel.longitude.set(address.longitude)
            if (home != null && !viewModel.isNewHome.get()) {
                showDefaultLoading()
                // Longitude comes before latitude in this call, the same order saveHome uses. The
                // name stays unchanged, so only the position changes.
                observe(id3Sdk.doRequestUpdateHome(home?.code, home?.name, null, address.longitude, address.latitude)
                        .onSuccess {
                            dismissLoadingDialog()
                            // Reloads the cached home, so that later reads of home.lat and
                            // home.lng see the saved coordinates.
                            home = id3Sdk.getHome(home?.code)
                        }
                        .onError { error ->
                            dismissLoadingDialog()
                            CustomDialog.showReminder(this, error.message)
                        })
            }
        }.onError {
            // Trace with an existing home: failures 1 to 3 repeat the plain geocode of the stored
            // coordinates. Failure 4 leaves retryCount at 3 and issues the key-based geocode,
            // setting gpsDialogShown. Failure 5 shows the reminder and resets both values. In
            // create mode, failures only raise the counter and never retry.
            if (retryCount < 3) {
                retryCount++
                if (home != null) {
                    locationClient?.geocode(home?.lat!!, home?.lng!!)
                }
            } else {
                if (gpsDialogShown) {
                    retryCount = 0
                    gpsDialogShown = false
                    CustomDialog.showReminder(this@LocationSettingActivity, getString(R.string.dialog_message_gps_error))
                } else {
                    gpsDialogShown = true
                    if (home != null) {
                        // Reads the Google Maps key from the application's manifest meta-data so
                        // the fallback geocode can pass it explicitly.
                        val key = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData.getString("com.google.android.geo.API_KEY")
                        locationClient?.geocodeWithKey(home?.lat!!, home?.lng!!, key)
                    }
                }
            }
        }
        // Starts the first lookup as soon as the callbacks are in place.
        locateCurrent()
    }

    //Hub列表
    private fun initHubRecyclerView() {
        binding?.btnAddHub?.setOnClickListener { addHub() }
        hubRecyclerView.layoutManager = getLayoutManager()

        // Each row's model comes from createHubItemModel, which receives the row position and the
        // bound item.
        hubAdapter = object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@LocationSettingActivity), hubItemLayoutId, parent, false)
                return object : BaseBindingViewHolder(binding) {
                    override fun createModel(position: Int, item: Any?): BaseXmlModel {
                        return createHubItemModel(position, item, binding)
                    }
                }
            }
        }

        // Turning off nested scrolling keeps the hub list from scrolling on its own inside the
        // page.
        hubRecyclerView.isNestedScrollingEnabled = false
        // The RecyclerView gets the wrapper, while hubAdapter is kept for replaceAll, set and
        // notifyItemChanged calls.
        hubRecyclerView.adapter = WrapperAdapter(this, hubAdapter)

    }

    /**
     * Items that are not a Device, and devices that are not hosts, get an empty HubItemXmlModel.
     */
    private fun createHubItemModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = HubItemXmlModel()
        val device: Device = item as? Device ?: return model
        //是否是hub
        if (device.isHost()) {
            //device title
            model.title.set(DeviceUtils.getDeviceShortName(device) + if (device.isOnline()) "" else "(" + getString(R.string.offline) + ")")
            //hub settings
            model.setSettingClick { openHubSettings(device) }
            //divider
            model.showDivider.set(position != (hubAdapter?.itemCount ?: 0) - 1)
            // Copies the screen's shared-but-not-owned flag, so that the update badge is never
            // offered on a home the user cannot manage.
            model.isNewHome.set(viewModel.isNewHome.get())
            //icon
            model.icon.set(ImageLoader.load(this, device.deviceLogo, ImageLoader.getDevicePicType()))
            //firmware version
            val latestFwVersion = DeviceUtils.getFirmwareVersion(device)
            val currentFwVersion = device.getFwVersion()
            // The badge needs an editable home, an online hub, a known current version, and a
            // negative result from compareVersion(current, latest).
            val firmwareUpdate = !model.isNewHome.get() && device.isOnline() &&
                    !currentFwVersion.isNullOrEmpty() && DeviceUtils.compareVersion(currentFwVersion, latestFwVersion) < 0
            model.showFirmwareUpdate.set(firmwareUpdate)
        }
        return model
    }

    override fun initViews() {
        // The code is passed in under the same "object" key that start writes.
        homeCode = intent.getStringExtra("object")
        if (homeCode == null) {
            title = getString(R.string.title_add_new_location)
        } else {
            home = id3Sdk.getHome(homeCode)
        }
    }

    /**
     * Defaults are set first and then narrowed for existing homes. home must already be resolved
     * by initViews.
     */
    override fun initListeners() {
        viewModel.name.set(home?.name)
        viewModel.newHome.set(home == null)
        viewModel.showDelete.set(home != null)
        viewModel.showAccounts.set(home != null)
        viewModel.showAddAccount.set(true)
        viewModel.showLocation.set(false)
        // isNewHome holds the shared-but-not-owned state. It gates loadAuthorizedUsers, the cloud
        // update after geocoding, and the firmware badge.
        viewModel.isNewHome.set(isSharedNotOwned())

        if (home != null) {  //编辑管理重新定位
            if (!isSharedNotOwned()) {
                viewModel.showDelete.set(true)
                viewModel.showLocation.set(true)
                viewModel.showAddAccount.set(true)
            } else {
                viewModel.showDelete.set(false)
                viewModel.showAddAccount.set(false)
            }
            // The default home can never be deleted, even when the user owns it.
            if (home?.isDefault() == true) {
                //never delete the default
                viewModel.showDelete.set(false)
            }
        }
        // Homes that are shared but not owned get no click handlers, so name, location, delete and
        // account rows stay read-only.
        if (!isSharedNotOwned()) {
            viewModel.setNameClick { editName(viewModel.name.get()) }
            viewModel.setLocationClick { openLocationMap() }
            viewModel.setDeleteClick { deleteHome(home) }
            viewModel.setAddAccountClick { openAccountList(home) }
        }
        // Bound after every field is set, so the first render shows the final values.
        binding?.setModel(viewModel)
    }

    // If the home is shared but not owned, the user can only view the location but cannot save it
    private fun isSharedNotOwned(): Boolean = DeviceUtils.isSharedHomeNotOwned(home)

    private fun openLocationMap() {
        // A true result means permission is missing and the permission dialog is already showing,
        // so nothing opens.
        if (checkLocationPermission(false)) {
            return
        }
        if (home == null) {
            // Create mode centres the map on the coordinates from the current-position lookup, and
            // edit mode on the stored home. onActivityResult reads the chosen LatLng from the
            // "object" extra under request code 2.
            LocationMapActivity.startForResult(this, LatLng(viewModel.latitude.get(), viewModel.longitude.get()))
        } else {
            LocationMapActivity.startForResult(this, LatLng(home?.lat!!, home?.lng!!))
        }
    }

    private fun openAccountList(home: Home?) {
        // The limit check uses the current number of account rows, before the account screen is
        // opened.
        if (DeviceUtils.isCountAtLeastFive(requireAdapter().itemCount)) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_user_share))
            return
        }
        val list = ArrayList<String>()
        accounts = requireAdapter().getItems() as ArrayList<GetAuthorizedResponse.DestAccount?>
        // Null accounts and accounts without a login name are skipped, so only real names reach
        // LocationAccountActivity.
        accounts.forEach { e ->
            e?.loginName?.let { list.add(it) }
        }
        LocationAccountActivity.start(this, list, home)
    }

    private fun editName(name: String?){
        // In create mode, the new name returns under request code 1 and stays local until
        // saveHome. An existing home is renamed in the cloud straight from the callback.
        if (home == null) {
            NameActivity.startForResult(this, name, 1)
        } else {
            NameActivity.startWithCallback(this, name, 1) { editedName -> updateName(editedName) }
        }
    }

    private fun updateName(name: String?) {
        // The result is reported back through NameActivity.getNotifier(), calling ok on success
        // and fail with the message on failure.
        observe(id3Sdk.updateHomeName(home?.code, name).onSuccess {
            val noti: Notifier? = NameActivity.getNotifier()
            noti?.ok?.invoke()
            // The local name changes only after the cloud accepts it, and the home is reloaded to
            // match.
            viewModel.name.set(name)
            home = id3Sdk.getHome(home?.code)
        }.onError { error ->
            val noti: Notifier? = NameActivity.getNotifier()
            noti?.fail?.invoke(error?.message)
        })
    }

    private fun openHubSettings(device: Device) {
        HubSettingActivity.launch(this, device, home?.code)
    }

    /**
     * The device limit is checked before permission, so a full home shows the limit reminder even
     * when permission is missing.
     */
    private fun addHub() {
        if (DeviceUtils.isHomeDeviceLimitReached(home?.code)) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_hub))
            return
        }
        if (checkLocationPermission(false)) {
            return
        }
        HubAddActivity.startWithHomeCode(this, home?.code)
    }

    private fun deleteHome(home: Home?) {
        val deviceList = id3Sdk.getHostList(home?.code)
        val wifiDeivceList = id3Sdk.getDevicesByHome(home?.code)
                .filter { e -> e.isSingleItem() }.toList()
        // Hosts and single-item devices both block deletion, and each combination has its own
        // message. For example, one hub and two single-item devices gives the combined message,
        // while one hub alone gives the host message.
        if (deviceList.size > 0 && wifiDeivceList.isNotEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_not_delete_home))
            return
        }
        if (deviceList.size > 0) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_not_delete_home_host))
            return
        }
        if (wifiDeivceList.isNotEmpty()) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_not_delete_home_wifi_device))
            return
        }
        // Deletion runs only after the user confirms, and the screen closes once the cloud reports
        // success.
        CustomDialog.showYesCancel(this, getString(R.string.dialog_title_delete_location), getString(R.string.dialog_message_delete_location),
                getString(R.string.delete)) { _, _ ->
            showDefaultLoading()
            observe(id3Sdk.deleteHome(home?.code)
                    .onSuccess {
                        dismissLoadingDialog()
                        finish()
                    }
                    .onError { error ->
                        dismissLoadingDialog()
                        CustomDialog.showReminder(this, error?.message)
                    })

        }
    }

    /**
     * Returns true when either location permission is missing; callers then stop. With isFinish
     * set, the screen closes after either button, which lets saveHome finish after a successful
     * create.
     */
    private fun checkLocationPermission(isFinish: Boolean): Boolean {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            CustomDialog.showDialog(this,
                    getString(R.string.dialog_title_allow_permission),
                    getString(R.string.permission_open_gps_des), getString(R.string.dialog_permission_btn_setting),
                    { _, _ ->
                        EasyPermissions.requestPermissions(this, getString(R.string.permission_location_des), 102, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        if (isFinish) finish()
                    }, getString(R.string.dialog_permission_btn_deny)) { _, _ ->
                if (isFinish) finish()
            }.setCancelable(false)
            return true
        }
        return false
    }

    private fun updateLocationText(address: Address) {
        // Picks the most specific text. For example, locality A and subLocality B give "A,B". With
        // no locality, adminArea D and subAdminArea C give "D,C". With neither, adminArea is shown
        // alone.
        when {
            !address.locality.isNullOrEmpty() -> {
                when {
                    !address.subLocality.isNullOrEmpty() -> {
                        viewModel.locationText.set(address.locality + "," + address.subLocality)
                    }
                    !address.thoroughfare.isNullOrEmpty() -> {
                        viewModel.locationText.set(address.locality + "," + address.thoroughfare)
                    }
                    else -> {
                        viewModel.locationText.set(address.locality)
                    }
                }
            }
            !address.subAdminArea.isNullOrEmpty() -> {
                viewModel.locationText.set(address.adminArea + "," + address.subAdminArea)
            }
            else -> {
                viewModel.locationText.set(address.adminArea)
            }
        }
    }

    private fun locateCurrent() {
        // A local copy lets the compiler treat the nullable property as non-null below.
        val home = home
        // Coordinates of exactly (0.0, 0.0) count as unset, so such a home falls through to a
        // current-position lookup.
        if (home != null && !(home.lat == 0.0 && home.lng == 0.0)) {
            viewModel.latitude.set(home.lat)
            viewModel.longitude.set(home.lng)
            // A true result leaves the lookup pending until onPermissionsGranted calls this method
            // again.
            if (ToastUtils.requestLocationPermission(this)) {
                locationPending = true
                return
            }
            if (!LocationHelper.isGpsEnabled(this)) {
                requestGpsPermission()
                return
            }
            // An existing position is geocoded into address text instead of being replaced by the
            // device's current position.
            locationClient?.geocode(home.lat, home.lng)
            return
        }
        if (ToastUtils.requestLocationPermission(this)) {
            locationPending = true
            return
        }
        if (!LocationHelper.isGpsEnabled(this)) {
            requestGpsPermission()
            return
        }
        locationClient?.start()
    }

    private fun requestGpsPermission() {
        // Opens the system location settings under request code 257. Deny only closes the dialog,
        // leaving the address empty.
        CustomDialog.showDialog(this,
                getString(R.string.dialog_title_allow_permission),
                getString(R.string.permission_open_gps_des), getString(R.string.dialog_permission_btn_setting),
                { _, _ ->
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 257)
                }, getString(R.string.dialog_permission_btn_deny)) { _, _ ->

        }.setCancelable(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // Results with RESULT_OK use codes 1 (name), 2 (map position) and 3 (accounts). Code
            // 257 sits in the else branch, so it is handled only when the result is not RESULT_OK.
            when (requestCode) {
                1 -> {
                    // A missing extra becomes an empty name, which saveHome then rejects.
                    val editedName = data?.getStringExtra("object") ?: ""
                    viewModel.name.set(editedName)
                }
                2 -> {
                    val location = data?.getParcelableExtra<LatLng>("object")
                    if (location != null) {
                        viewModel.latitude.set(location.latitude)
                        viewModel.longitude.set(location.longitude)
                        // The coordinates are stored before geocoding. For an editable existing
                        // home, a successful geocode then saves them to the cloud.
                        locationClient?.geocode(location.latitude, location.longitude)
                    }
                }
                3 ->
                    loadAuthorizedUsers()
            }
        } else if (requestCode == 257) {
            if (LocationHelper.isGpsEnabled(this)) {
                val home = home
                // In this branch, only a non-zero latitude counts as a stored position.
                if (home != null && home.lat != 0.0) {
                    viewModel.latitude.set(home.lat)
                    viewModel.longitude.set(home.lng)
                    locationClient?.geocode(home.lat, home.lng)
                } else {
                    locationClient?.start()
                }
            } else {
                // If GPS is still off, the reminder closes the screen when dismissed.
                CustomDialog.showReminderWithListener(this, getString(R.string.permission_open_gps_des)) { _, _ ->
                    finish()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (home == null) {
            // Item id 2 is added only in create mode. For an existing home, saving goes through
            // the geocode and rename paths instead.
            val createItem = menu?.add(Menu.NONE, 2, Menu.NONE, getString(R.string.done))
            createItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected menu item runs saveHome before the base class handles it.
        saveHome()
        return super.onOptionsItemSelected(item)
    }

    /**
     * requestCode is ignored. Only a lookup left pending by locateCurrent is repeated.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (locationPending) {
            locationPending = false
            locateCurrent()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so that EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun saveHome() {
        // Both null and empty names are rejected before any request is made.
        if (TextUtils.isEmpty(viewModel.name.get())) {
            CustomDialog.showReminder(this, getString(R.string.dialog_message_input_name))
        } else {
            if (home == null) {
                //请求添加到云
                showDefaultLoading()
                observe(id3Sdk.createHomeLocation(viewModel.name.get(), null, viewModel.latitude.get(), viewModel.longitude.get())
                        .onSuccess {
                            dismissLoadingDialog()
                            // After a successful create, missing permission shows the dialog with
                            // isFinish set, so the screen still closes once the user picks a
                            // button.
                            if (checkLocationPermission(true)) return@onSuccess
                            finish()
                        }
                        .onError { error ->
                            dismissLoadingDialog()
                            CustomDialog.showReminder(this, error?.message)
                        })
            } else {  //更新到云
                showDefaultLoading()
                // Sends the edited name together with the view model coordinates, longitude first.
                observe(id3Sdk.doRequestUpdateHome(home?.code, viewModel.name.get(), null, viewModel.longitude.get(), viewModel.latitude.get())
                        .onSuccess {
                            dismissLoadingDialog()
                            finish()
                        }
                        .onError { error ->
                            dismissLoadingDialog()
                            CustomDialog.showReminder(this, error?.message)
                        })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        //刷新hub列表
        hubAdapter?.replaceAll( id3Sdk.getHostList(home?.code))
        //是否显示rv
        if (hubAdapter?.getItems()?.isEmpty() == true && !viewModel.showAddAccount.get()) {
            viewModel.showAccounts.set(false)
        }
    }

    override fun onDeviceOnline(mac: String?, type: String?) {
        // Scans the rows in order and updates only the first hub whose MAC matches, redrawing just
        // that row.
        val hubs = hubAdapter?.getItems() ?: return
        hubs.forEachIndexed { i, item ->
            if (item is Device && item.getMac() == mac) {
                item.setDeviceOnline(1)
                hubAdapter?.notifyItemChanged(i)
                return
            }
        }
    }

    override fun onDeviceDataUpdated(mac: String?, type: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceDataUpdated(mac, type, cmdList)
        val hubs = hubAdapter?.getItems() ?: return
        hubs.forEachIndexed { i, item ->
            if (item is Device && item.getMac() == mac) {
                // The row is replaced with a fresh device from the SDK, so any field changed by
                // the command list is shown, not just the online flag.
                val device = id3Sdk.getDevice(mac)
                hubAdapter?.set(i, device)
                hubAdapter?.notifyItemChanged(i)
                return
            }
        }
    }

    override fun onDeviceOffline(mac: String?, type: String?) {
        val hubs = hubAdapter?.getItems() ?: return
        hubs.forEachIndexed { i, item ->
            if (item is Device && item.getMac() == mac) {
                item.setDeviceOnline(0)
                hubAdapter?.notifyItemChanged(i)
                return
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_location_setting

    override fun getItemLayoutId(): Int = R.layout.item_location_account

    /**
     * Builds the rows of the base account list. Items that are not a DestAccount get an empty
     * model.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = LocationAccountItemXmlModel()
        if (item is GetAuthorizedResponse.DestAccount) {
            model.name.set(item.loginName)
            model.logo.set(item.logo)
            model.setDeleteClick {
                // The position is captured when the row is bound, and confirmDeleteAccount removes
                // the row at that index after unsharing.
                confirmDeleteAccount(item.loginName, home, position)
            }
        }
        return model
    }

    private fun confirmDeleteAccount(account: String, home: Home?, position: Int) {
        CustomDialog.showYesCancel(this@LocationSettingActivity, getString(R.string.dialog_title_delete_account), getString(R.string.dialog_message_delete_account),
                getString(R.string.delete)) { _, _ ->
            showDefaultLoading()
            // Unshares just this one home from the account. The row is removed only after the
            // cloud confirms.
            observe(id3Sdk.unshareHomes(account, arrayListOf(home))
                    .onSuccess {
                        dismissLoadingDialog()
                        requireAdapter().removeAt(position)
                    }
                    .onError { error ->
                        dismissLoadingDialog()
                        CustomDialog.showReminder(this@LocationSettingActivity, error?.message)
                    })
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    /**
     * The base class's single list is the account RecyclerView.
     */
    override fun getRecyclerView(): RecyclerView = binding?.rvAccount!!

    private val hubItemLayoutId: Int
        get() = R.layout.item_hub

    private val hubRecyclerView: RecyclerView
        get() = binding?.rvHub!!
}
