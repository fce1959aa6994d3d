/*
 * MainActivity is the home screen. It holds a drawer menu, a tabbed pager of room, scene and timer
 * fragments, and the badges that flag crashes, push messages and hub firmware updates. initData
 * builds the drawer, pager and tabs, starts a data sync, offers crash-log upload, and registers
 * for EventBus push events. onStart refreshes the user header, home location, options menu, badges
 * and hub-update check each time the screen returns. State shared across methods includes id3Sdk's
 * current home, the fragments list and the lazily built badge views.
 */
package com.solmeno.id3.ui.module.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.base.BaseBindingFragment
import com.solmeno.id3.ui.databinding.ActivityMainBinding
import com.solmeno.id3.ui.module.device.DeviceManageActivity2
import com.solmeno.id3.ui.module.feedback.FeedbackActivity
import com.solmeno.id3.ui.module.getui.PushMessagesActivity
import com.solmeno.id3.ui.module.home.xmlmodel.MainXmlModel
import com.solmeno.id3.ui.module.hub.HubManageActivity
import com.solmeno.id3.ui.module.integration.SystemIntegrationActivity
import com.solmeno.id3.ui.module.location.LocationManageActivity
import com.solmeno.id3.ui.module.login.SignInActivity
import com.solmeno.id3.ui.module.room.RoomManageActivity
import com.solmeno.id3.ui.module.scene.SceneManagerActivity
import com.solmeno.id3.ui.module.timer.TimerManagerActivity
import com.solmeno.id3.ui.module.user.SettingActivity
import com.solmeno.id3.ui.view.BadgeView
import com.solmeno.id3.ui.view.CustomDialog
import com.google.android.material.tabs.TabLayout
import com.smarthome.app.amigoconnect.R
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import unnamed.CrashManager
import unnamed.PushManager
import unnamed.PushMessageEvent
import unnamed.DeviceUtils
import unnamed.LocationHelper
import unnamed.ResourceUtils
import unnamed.ShadowHelper
import unnamed.ToastUtils

class MainActivity : BaseBindingActivity<ActivityMainBinding>() {
	override fun getLayoutId() = R.layout.activity_main

	override fun showsTitleBar() = false

	override fun initViews() {}

	override fun initTitleBar() {
		super.initTitleBar()
		// The title bar's back view toggles the drawer instead of navigating back.
		titleBack?.setOnClickListener { onMenuClick(it) }
	}

	private var locationHelper : LocationHelper?=null

	val xmlModel by lazy { MainXmlModel() }

	override fun initListeners() {
		xmlModel.setSettingClick { onSettingsClick(it) }
		xmlModel.setLocationClick { onLocationClick(it) }
		xmlModel.setHubClick { onHubClick(it) }
		xmlModel.setRoomClick { onRoomClick(it) }
		xmlModel.setDeviceClick { onDeviceClick(it) }
		xmlModel.setSceneClick { onSceneClick(it) }
		xmlModel.setTimerClick { onTimerClick(it) }
		xmlModel.setIntegrationClick { onIntegrationClick(it) }
		xmlModel.setFeedbackClick { onFeedbackClick(it) }
		xmlModel.setPushMsgClick { onPushMsgClick(it) }
		// Every click handler is attached to the model before the model is bound, so the layout
		// sees a fully wired model.
		binding?.setModel(xmlModel)
	}

	/**
	 * setupViewPager must run before setupTabs, because the tabs are linked to the pager's adapter
	 * and the tab loop walks the fragments list that setupViewPager fills.
	 */
	override fun initData() {
		setupDrawer()
		setupViewPager()
		setupTabs()
		syncData()
		showCrashUploadDialog()
		initServices()
	}

	fun syncData() {
		showDefaultLoading()
		// The loading dialog shown here is dismissed in both the success and error handlers.
		observe(id3Sdk.doRequestSyncData()
				.onSuccess(this::onSyncSucceeded)
				.onError(this::onSyncError))
	}

	fun onSyncSucceeded(success: Boolean) {
		dismissLoadingDialog()
		// A successful sync with no current home falls back to the first home in the list; an
		// account with no home keeps none.
		id3Sdk.setCurrentHomeId(id3Sdk.currentHome?.code ?: id3Sdk.homes.firstOrNull()?.code)
		// Rebuilding the menu re-runs onCreateOptionsMenu, so the add item follows whether the
		// newly chosen home is shared.
		invalidateOptionsMenu()

		// Only fragments already attached have their observers set up after the sync.
		fragments.filter { it.isAdded }.forEach { it.initObservers() }

		requestLocationUpdate()
	}

	fun onSyncError(error: ApiException?) {
		dismissLoadingDialog()

		// Sync errors are shown only while MQTT is connected; otherwise the failure passes
		// silently.
		if (id3Sdk.isMqttConnected) {
			ToastUtils.showToast(this, error?.message)
		}
	}


	fun requestLocationUpdate() {
		// A null current home gives a null lat, which is not equal to 0.0, so nothing happens.
		// Only a home whose latitude is exactly 0.0 triggers a location lookup.
		val home = id3Sdk.currentHome

		if (home?.lat == 0.0) {
			// The helper is built once; its location callback is set on each call, so the result
			// goes to the home current at this call.
			if (locationHelper == null) {
				locationHelper=LocationHelper(applicationContext)
					.onError{ onLocationFailed(it) }
			}
			locationHelper?.onLocation{ onLocationReady(home, it) }

			// The helper starts only when both location permissions are already granted; otherwise
			// the permissions are requested with request code 100.
			if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
				locationHelper?.start()
			} else {
				EasyPermissions.requestPermissions(this, getString(R.string.permission_location_des), 100,
						Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
			}
		}
	}

	private fun onLocationReady(home: Home, address: Address) {
		// The home keeps its code and name, gets null for the third argument, and takes the
		// located longitude and latitude.
		observe(id3Sdk.doRequestUpdateHome(home.code, home.name, null, address.longitude, address.latitude)
				.onSuccess(this::onHomeUpdated)
				.onError(this::onHomeUpdateFailed))
	}

	private fun onHomeUpdated(home: Home?) {

	}

	private fun onHomeUpdateFailed(error: ApiException?) {

	}

	private fun onLocationFailed(e: Exception?) {

	}

	// 切换侧滑菜单的打开/关闭状态
	private fun onMenuClick(view: View) {
		if (binding?.drawerLayout?.isDrawerOpen(binding?.drawerMenu!!) == true) {
			binding?.drawerLayout?.closeDrawer(binding?.drawerMenu!!)
		} else {
			binding?.drawerLayout?.openDrawer(binding?.drawerMenu!!)
		}
	}

	private fun onSettingsClick(view: View) {
		openSettings()
	}

	private fun onLocationClick(view: View) {
		openLocationManage()
	}

	private fun onHubClick(view: View) {
		openHubManage()
	}

	private fun onRoomClick(view: View) {
		openRoomManage()
	}

	private fun onDeviceClick(view: View) {
		openDeviceManage()
	}

	private fun onSceneClick(view: View) {
		openSceneManage()
	}

	private fun onTimerClick(view: View) {
		openTimerManage()
	}

	private fun onIntegrationClick(view: View) {
		openIntegration()
	}

	private fun onFeedbackClick(view: View) {
		openFeedback()
	}

	private fun onPushMsgClick(view: View) {
		openPushMessages()
	}

	/**
	 * These launchers are public and also serve as the targets of the drawer click handlers.
	 */
	fun openDeviceManage() {
		DeviceManageActivity2.launch(this)
	}

	fun openFeedback() {
		FeedbackActivity.start(this)
	}

	fun openHubManage() {
		HubManageActivity.start(this)
	}

	fun openIntegration() {
		SystemIntegrationActivity.start(this)
	}

	fun openLocationManage() {
		LocationManageActivity.start(this)
	}

	fun openPushMessages() {
		PushMessagesActivity.start(this)
	}

	fun openRoomManage() {
		RoomManageActivity.start(this)
	}

	fun openSceneManage() {
		SceneManagerActivity.start(this)
	}

	fun openSettings() {
		SettingActivity.start(this)
	}

	fun openTimerManage() {
		TimerManagerActivity.start(this)
	}

	/**
	 * Badge views are built on first use. The drawer badge is anchored to the title back view, and
	 * the other two to their drawer items.
	 */
	private val drawerBadgeView by lazy { BadgeView(this, titleBack) }
	val hubView by lazy { BadgeView(this, binding?.hubItem) }
	val integrationView by lazy { BadgeView(this, binding?.integrationItem) }

	fun showCrashBadges() {
		// Position 1 and margins of 16dp and 30dp place the drawer badge. The integration badge
		// uses 8dp for both margins.
		drawerBadgeView.setBadgeBg(ResourceUtils.getDrawable(this, R.drawable.ic_badge))
		drawerBadgeView.setBadgePosition(1)
		drawerBadgeView.setBadgeMargin(ToastUtils.dp2px(this, 16F), ToastUtils.dp2px(this, 30F))
		drawerBadgeView.show()

		integrationView.setBadgeBg(ResourceUtils.getDrawable(this, R.drawable.ic_badge))
		integrationView.setBadgePosition(1)
		integrationView.setBadgeMargin(ToastUtils.dp2px(this, 8f), ToastUtils.dp2px(this, 8f))
		integrationView.show()
	}

	private fun showHubUpdateBadges() {
		drawerBadgeView.setBadgeBg(ResourceUtils.getDrawable(this, R.drawable.ic_badge))
		drawerBadgeView.setBadgePosition(1)
		drawerBadgeView.setBadgeMargin(ToastUtils.dp2px(this, 16F), ToastUtils.dp2px(this, 30F))
		drawerBadgeView.show()

		hubView.setBadgeBg(ResourceUtils.getDrawable(this, R.drawable.ic_badge))
		hubView.setBadgePosition(1)
		hubView.setBadgeMargin(ToastUtils.dp2px(this, 8f), ToastUtils.dp2px(this, 8f))
		hubView.show()
	}

	fun refreshBadges() {
		// The drawer and integration badges follow the crash manager's new-crash state, and the
		// drawer's also a push message not yet seen.
		if (CrashManager.getInstance().hasNew()) {
			showCrashBadges()
		} else {
			drawerBadgeView.hide()
			integrationView.hide()
		}
		// A pending push notification shows the drawer badge even without a new crash. This branch
		// never hides it.
		if (PushManager.instance.isNotified) {
			drawerBadgeView.setBadgeBg(ResourceUtils.getDrawable(this, R.drawable.ic_badge))
			drawerBadgeView.show()
		}
	}

	override fun pushEvent(pushMessage: PushMessageEvent) {
		// Push events may arrive off the main thread, so the badge refresh is posted to the UI
		// thread.
		runOnUiThread { refreshBadges() }
	}

	fun setupDrawer() {
		val toggle = object : ActionBarDrawerToggle(this, binding?.drawerLayout!!, toolbar!!, R.string.open, R.string.close) {
			override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
				super.onDrawerSlide(drawerView, slideOffset)
				val drawerContentView = binding?.drawerLayout?.getChildAt(0)
				// At slideOffset 0 (closed) the content is at scale 1.0 and the drawer at 0.7. At
				// 0.5 they are 0.9 and 0.85, and at 1 (open) they are 0.8 and 1.0. Drawer alpha
				// runs from 0.6 to 1.0 over the same range.
				val contentScale = 0.8f + (1.0f - slideOffset) * 0.2f
				val drawerScale = 1.0f - (1.0f - slideOffset) * 0.3f

				drawerView.scaleX = drawerScale
				drawerView.scaleY = drawerScale
				drawerView.alpha = 0.6f + slideOffset * 0.4f


				// The content is pushed right by the drawer's width times the offset. With the
				// pivot at its left edge and vertical middle, it shrinks toward the left.
				drawerContentView?.translationX = drawerView.measuredWidth * slideOffset
				drawerContentView?.pivotX = 0f
				drawerContentView?.pivotY = (drawerContentView?.measuredHeight ?: 0) / 2.0f
				drawerContentView?.invalidate()
				drawerContentView?.scaleX = contentScale
				drawerContentView?.scaleY = contentScale
			}
		}
		// The hamburger indicator is off; the drawer is opened from the title back view instead.
		toggle.isDrawerIndicatorEnabled = false
		toggle.syncState()
		binding?.drawerLayout?.addDrawerListener(toggle)
		// A transparent scrim and zero elevation leave the scaled content fully visible beside the
		// drawer.
		binding?.drawerLayout?.setScrimColor(Color.TRANSPARENT)
		binding?.drawerLayout?.setDrawerElevation(0f)
		val params = binding?.drawerMenu?.layoutParams
		// The drawer takes 68.1% of the screen width, for example 735px on a 1080px-wide screen.
		// The layout params are changed in place.
		params?.width = (resources.displayMetrics.widthPixels * 0.681).toInt()
	}

	/**
	 * 检查中心枢纽固件更新
	 */
	fun checkHubUpdates() {
		val updates = ArrayList<Device>()

		// Only hosts that are online and belong to homes the user owns (not shared ones) are
		// checked.
		id3Sdk.homes.filter { !it.isShared }.forEach { home ->
			id3Sdk.getHostList(home.code).filter { it.isOnline }.forEach { device ->
				val latestVersion = DeviceUtils.getFirmwareVersion(device)
				if (!device.fwVersion.isNullOrEmpty()) {
					// Versions are compared part by part as numbers. Devices with a null or empty
					// version are never counted.
					if (DeviceUtils.compareVersion(device.fwVersion, latestVersion) < 0) {
						updates.add(device)
					}
				}
			}
		}

		// The result is stored under the "hubUpdate" preference. When no update is found, the
		// drawer badge stays if a new crash still needs it.
		if (updates.size > 0) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("hubUpdate", true)
					.apply()
			runOnUiThread { showHubUpdateBadges() } // 中心枢纽有更新
		} else {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("hubUpdate", false)
					.apply()
			hubView.hide()
			if (!CrashManager.getInstance().hasNew()) {
				drawerBadgeView.hide()// 中心枢纽没有更新
			}

		}
	}

	/**
	 * 检测是否有崩溃，若有崩溃则提示用户上传
	 */
	fun showCrashUploadDialog() {
		if (id3Sdk.hasCrashLog()) {
			// Choosing yes uploads the log behind a loading dialog. Either choice dismisses the
			// dialog, and dismissal calls saveCrashLog.
			CustomDialog.showDialog(
					this,
					getString(R.string.reminder),
					getString(R.string.dialog_message_crash_data_upload),
					getString(R.string.yes),
					{ _, _ ->
						showDefaultLoading()
						observe(id3Sdk.doRequestUploadLog()
								.onSuccess(this::onUploadSucceeded)
								.onError(this::onUploadFailed))
					},
					getString(R.string.no),
					{ _, _ -> }
			).setOnDismissListener { id3Sdk.saveCrashLog() }
		}
	}

	fun onUploadSucceeded(success: Boolean?) {
		dismissLoadingDialog()

		ToastUtils.toastSuccess(this)
	}

	fun onUploadFailed(error: ApiException?) {
		dismissLoadingDialog()
	}

	fun setupViewPager() {
		// Fragment order must match the titles array below, because the adapter indexes both by
		// the same position.
		fragments.add(RoomFragment.newInstance())
		fragments.add(SceneFragment.newInstance())
		fragments.add(TimerFragment.newInstance())

		binding?.viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
			val titles = arrayOf(getString(R.string.room), getString(R.string.scene), getString(R.string.timer))

			// The page count comes from fragments while titles are fixed at three, so adding a
			// fragment also needs a title.
			override fun getCount() = fragments.size
			override fun getItem(position: Int) = fragments[position]
			override fun getPageTitle(position: Int) = titles[position]
		}

		// A limit of 3 keeps every page alive once created.
		binding?.viewPager?.setOffscreenPageLimit(3)
	}

	fun setupTabs() {
		binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
		ShadowHelper.addShadow(binding?.headerView)
		binding?.tabLayout?.setTabMode(TabLayout.MODE_FIXED)

		for (i in 0 until fragments.size) {
			val tab = binding?.tabLayout?.getTabAt(i)
			tab?.setCustomView(LayoutInflater.from(this).inflate(R.layout.layout_main_tab, null, false))
			// The first tab starts selected, so it gets the 18sp selected size up front. The
			// listener below then switches tabs between 18sp when selected and 16sp when not.
			if (i == 0) {
				val textView = tab?.customView?.findViewById<TextView>(android.R.id.text1)
				textView?.setTextSize(18f)
			}
		}

		binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab?) {
				val textView = tab?.customView?.findViewById<TextView>(android.R.id.text1)
				textView?.setTextSize(18f)
			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				val textView = tab?.customView?.findViewById<TextView>(android.R.id.text1)
				textView?.setTextSize(16f)
			}

			override fun onTabReselected(tab: TabLayout.Tab?) {}
		})
	}

	/**
	 * This list is initialized during construction, so it is ready before initData fills it.
	 */
	private val fragments = arrayListOf<BaseBindingFragment<*>>()

	fun initServices() {
		// 注册事件总线
		EventBus.getDefault().register(this)

		CrashManager.getInstance().init(application)
		CrashManager.getInstance().start()
	}

	private var lastBackPressTime = 0L

	// 两次按返回键的间隔小于2秒时才退出
	override fun onBackPressed() {
		val timeMillis = System.currentTimeMillis()
		// A first press at time t only records t. A second press before t+2000ms exits. A press at
		// t+2500ms just records the new time and waits for another.
		if (timeMillis - lastBackPressTime < 2000L) {
			super.onBackPressed()
		} else {
			lastBackPressTime = timeMillis
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menu?.apply {
			// The menu is rebuilt from scratch each time. Item id 2 (add) appears only when the
			// current home is not shared.
			clear()

			if (!DeviceUtils.isCurrentHomeShared()) {
				add(0, 2, 0, getString(R.string.add)).apply {
					setIcon(R.drawable.ic_add)
					setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
				}
			}
		}
		return super.onCreateOptionsMenu(menu)
	}

	override fun onDestroy() {
		EventBus.getDefault().unregister(this)
		super.onDestroy()
	}

	override fun goToSignIn() {
		SignInActivity.start(this)
		finish()
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		// The "tag" and "from" extras are set by the startWithTag and startFrom launchers below.
		// Each one sends the user to sign-in and closes this screen.
		if (intent?.getBooleanExtra("tag", false) == true) {
			SignInActivity.start(this)
			finish()
		}

		if (intent?.getBooleanExtra("from", false) == true) {
			SignInActivity.startWithPasswordChangedFlag(this)
			finish()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Every menu item selection leads to onAddClick, whatever its id.
		onAddClick()
		return super.onOptionsItemSelected(item)
	}

	fun onAddClick() {
		// With no homes loaded, a sync is started instead of opening the add dialog.
		if (id3Sdk.homes.size == 0) {
			syncData()
			return
		}
		DeviceAddView(this).showDeviceDialog()
	}

	override fun onStart() {
		super.onStart()


		// These user fields are re-read on every start, so changes made on other screens show in
		// the drawer header.
		xmlModel.userName.set(DeviceUtils.getUserDisplayName(id3Sdk.currentUser))
		xmlModel.email.set(id3Sdk.currentUser?.email)
		xmlModel.logo.set(id3Sdk.currentUser?.logo)

		// 获取位置信息
		requestLocationUpdate()

		invalidateOptionsMenu()

		refreshBadges()

		// 中心枢纽版本检测
		checkHubUpdates()
	}


	/**
	 * startFrom and startWithTag add the extras that onNewIntent checks when this activity
	 * receives a new intent.
	 */
	companion object {
		fun start(activity: Activity) {
			activity.startActivity(Intent(activity, MainActivity::class.java))
		}

		fun startFrom(activity: Activity) {
			activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("from", true))
		}

		fun startWithTag(activity: Activity) {
			activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("tag", true))
		}
	}
}
