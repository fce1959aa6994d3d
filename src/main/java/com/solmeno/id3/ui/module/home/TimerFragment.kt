/*
 * Shows the current home's timers as a list of two-sided cards, plus a trailing add row for homes
 * that are not shared. initObservers rebuilds the list from the SDK caches, and createModel turns
 * each entry into a row model with name, time, logo and click handlers. Pull-to-refresh and the
 * empty view's button sync with the server, then rebuild the list. Toggling a switch saves a copy
 * of the timer first and changes the cached timer only on success. Two animators shared by all
 * rows flip a card, and flippedTimerCodes and isClickEnabled carry the flip state between binds
 * and taps.
 */
package com.solmeno.id3.ui.module.home

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.base.BaseRecyclerViewFragment
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.FragmentRecyclerviewBinding
import com.solmeno.id3.ui.databinding.ItemTimerBinding
import com.solmeno.id3.ui.databinding.LayoutEmptyMainBinding
import com.solmeno.id3.ui.module.home.xmlmodel.TimerItemXmlModel
import com.solmeno.id3.ui.module.location.LocationMapActivity
import com.solmeno.id3.ui.module.timer.TimerAddActivity
import com.solmeno.id3.ui.module.timer.TimerSettingActivity
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.SuperRecyclerView
import com.smarthome.app.amigoconnect.R
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ApiException
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.JsonUtils
import unnamed.ResourceUtils
import unnamed.ToastUtils

class TimerFragment : BaseRecyclerViewFragment<FragmentRecyclerviewBinding>() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Codes of timers whose card shows its back face. A code is added when a forward flip ends and
     * removed when a backward flip ends. createModel reads the set on every bind so a recycled row
     * shows the right face. onDestroyView empties it.
     */
    private val flippedTimerCodes = HashSet<String>()
    /**
     * Set to false when a flip animation starts and back to true when it ends. The front and back
     * click handlers ignore taps while it is false, so only one flip drives the shared animators
     * at a time.
     */
    private var isClickEnabled = true

    /**
     * One animator pair serves every row and is retargeted on each flip. Both stay null until
     * afterViewCreated, and until then the safe calls in flipCard make a flip do nothing.
     */
    private var sceneDownAnimator: AnimatorSet? = null
    private var sceneUpAnimator: AnimatorSet? = null

    /**
     * Recomputed on each initObservers call. When true, the list gets no add row and each timer
     * row is marked shared.
     */
    private var isGuest: Boolean = false

    companion object {
        fun newInstance() = TimerFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId() = R.layout.fragment_recyclerview

    override fun getItemLayoutId() = R.layout.item_timer

    override fun initData() {

    }

    override fun initViews() {

    }

    fun clearViews() {
        viewCache.clear()
    }

    override fun getRecyclerView(): SuperRecyclerView {
        // Throws NullPointerException if binding or its recycler view is null, so call this only
        // while the fragment's view exists.
        return binding?.recyclerView!!
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        // The empty view may have no binding; the greeting and the button listener are then
        // skipped.
        val emptyBinding: LayoutEmptyMainBinding? = BindingInflater.getBinding(getRecyclerView().emptyView)
        emptyBinding?.titleText?.text = getString(
            R.string.hello_user_format,
            DeviceUtils.getUserDisplayName(id3Sdk.currentUser)
        )
        emptyBinding?.actionButton?.setOnClickListener(::onEmptyAddClick)
    }

    private fun onEmptyAddClick(view: View) {
        // nothing loaded yet: sync first instead of opening the add view
        if (id3Sdk.getHomes().size == 0) {
            showDefaultLoading()
            // The loading dialog shown here is closed by onSyncComplete or onSyncError.
            requestSyncData()
            return
        }
        DeviceAddView(activity!!).showDeviceDialog()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Chooses one of three row kinds. The last position becomes the add row for a home that is not
     * shared, whatever the item is. A Timer becomes a full row. Any other item gets a blank model.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val xmlModel = TimerItemXmlModel()

        // This matches the blank Timer() that initObservers appends last. Because position is
        // checked first, that placeholder is never drawn as a timer. For example, three timers
        // plus the placeholder give itemCount 4, so position 3 is the add row.
        if (!isGuest && position == requireAdapter().itemCount - 1) {
            xmlModel.addVisible.set(true)
            xmlModel.setItemClick(::onAddItemClick)
            (binding as ItemTimerBinding).addLayout.setTag(R.id.indexTag, "AddView")
        } else if (item is Timer) {
            var time: String
            // Sunset and sunrise take priority, so hour and minute are formatted only for
            // clock-time timers.
            if (item.isSunset()) {
                time = getString(R.string.Sunset)
            } else if (item.isSunrise()) {
                time = getString(R.string.Sunrise)
            } else {
                time = DeviceUtils.formatTime(activity, item.hour, item.minute)
            }

            xmlModel.time.set(time)

            val rule = item.rule
            val sceneCode = rule?.sceneCode
            // A null or empty sceneCode makes this a device timer looked up by the rule's mac;
            // otherwise it is a scene timer.
            var isDeviceTimer: Boolean = sceneCode.isNullOrEmpty()

            if (isDeviceTimer) {
                val device = id3Sdk.findDevice(rule?.mac ?: "")
                // Command values are parsed through toString, then toFloat, then toInt, so "15.0"
                // becomes 15. A null at any step gives null, and a non-numeric string throws
                // NumberFormatException.
                val deviceType = device?.getCmd("type")?.getData()?.toString()?.toFloat()?.toInt()

                // Special blinds read their operation from "operation_B" and other devices from
                // "operation". A missing value becomes -1.
                var operation: Int = if (DeviceUtils.isSpecialBlind(device)) {
                    rule?.getCmd("operation_B")?.data?.toString()?.toFloat()?.toInt()
                        ?: -1
                } else {
                    rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt()
                        ?: -1
                }
                // operation 12 moves to the favorite position
                if (12 == operation) {
                    // The branches are tried in order, so operation 12 labels the row as favorite
                    // even for a special device or a special blind.
                    xmlModel.name
                        .set(DeviceUtils.getDeviceShortName(device) + " " + getString(R.string.favorite))
                } else if (DeviceUtils.isSpecialDevice(device)) {
                    xmlModel.name
                        .set(
                            DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getSwitchText(
                                context,
                                operation
                            )
                        );
                } else if (DeviceUtils.isSpecialBlind(device)) {
                    // Both target positions default to 0 when the rule lacks them.
                    val targetPosition_T = rule?.getCmd("targetPosition_T")?.data?.toString()?.toFloat()?.toInt() ?: 0
                    val targetPosition_B = rule?.getCmd("targetPosition_B")?.data?.toString()?.toFloat()?.toInt() ?: 0
                    xmlModel.name
                        .set(DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getPercentPairText(context, targetPosition_T, targetPosition_B));
                } else if (DeviceUtils.hasWirelessMode(device) && (!DeviceUtils.isSpecialSensor(
                        device
                    ) || operation == -1)
                ) {
                    if (DeviceUtils.hasWirelessMode(device)) {
                        // A missing targetPosition is treated as 0.
                        val position: Int =
                            rule?.getCmd("targetPosition")?.data?.toString()?.toFloat()?.toInt() ?: 0
                        if (DeviceUtils.isSensorDevice(device)) {
                            val angle: Int =
                                rule?.getCmd("targetAngle")?.data?.toString()?.toFloat()?.toInt() ?: 0
                            // A device of type 15 below position 80 shows only the percent; at 80
                            // or above it shows percent and angle. For example, position 50 gives
                            // percent only and position 90 gives both.
                            if (deviceType == 15 && position < 80) {
                                xmlModel.name.set(
                                    DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getPercentText(
                                        context,
                                        position, device.deviceType
                                    )
                                );
                            } else {
                                xmlModel.name.set(
                                    DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getPercentAndAngleText(
                                        context, position, angle,
                                        device?.deviceType
                                    )
                                );
                            }
                        } else {
                            xmlModel.name.set(
                                DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getPercentText(
                                    context, position, device?.deviceType
                                )
                            );
                        }
                        // For plugs this replaces the name set just above: the position is scaled
                        // by 1.8, so position 50 gives (50 * 1.8).toInt() = 90, which is passed to
                        // formatAngle.
                        if (DeviceUtils.isPlugDevice(device)) {
                            xmlModel.name.set(
                                DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.formatAngle(
                                    (position * 1.8).toInt()
                                )
                            );
                        }
                    }
                } else {
                    // Every device that matches none of the branches above is labelled with the
                    // text for its operation code, which includes -1 when the rule has no
                    // operation.
                    xmlModel.name.set(
                        DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getOperationText(context, operation)
                    );
                }

                // A null device or logo falls back to the default device logo.
                xmlModel.logo.set(
                    ImageLoader.load(
                        context,
                        device?.getDeviceLogo(),
                        ImageLoader.getDefaultDeviceLogo()
                    )
                )
            } else {
                // If no scene matches, the name is null and the default scene logo is shown.
                val scene = id3Sdk.getScene(sceneCode ?: "")
                val name = scene?.getSceneName()

                xmlModel.name.set(name)

                xmlModel.logo.set(
                    ImageLoader.load(
                        context,
                        scene?.sceneLogo,
                        ImageLoader.getDefaultSceneLogo()
                    )
                )
            }

            xmlModel.loopText.set(DeviceUtils.getLoopText(context, item))
            // Only status 1 counts as on; any other value shows the switch off.
            if (item.getTimerStatus() == 1) {
                xmlModel.switchOn.set(true)
            } else {
                xmlModel.switchOn.set(false)
            }


            // onSwitchClick uses whatever switchOn holds when the click arrives as the requested
            // new state.
            xmlModel.setSwitchClick { onSwitchClick(item, xmlModel, it) }


            // A larger camera distance flattens the perspective of the rotationX flip, and scaling
            // by density keeps it alike across screens. For example, density 3.0 gives 48000.
            val cameraDistance: Float = resources.displayMetrics.density * 16000
            (binding as ItemTimerBinding).frontLayout.cameraDistance = cameraDistance
            binding.backLayout.cameraDistance = cameraDistance

            // 根据当前状态设置视图状态
            if (flippedTimerCodes.contains(item.timerCode)) {
                // 当前是背面 - 确保正面不可见，背面可见
                xmlModel.frontVisible.set(false)
                xmlModel.backVisible.set(true)

                // Rows are recycled, so every bind resets alpha and rotation. Otherwise a view
                // last used for a flipped card would keep that card's face.
                binding.frontLayout.setAlpha(0f)  // 确保正面不可见
                binding.backLayout.setAlpha(1f)   // 确保背面可见

                binding.frontLayout.rotationX = 180f // 重置正面朝向
                binding.backLayout.rotationX = 0f    // 重置背面朝向
            } else {
                // 当前是正面 - 确保背面不可见，正面可见
                xmlModel.frontVisible.set(true)
                xmlModel.backVisible.set(false)

                binding.frontLayout.setAlpha(1f)  // 确保正面可见
                binding.backLayout.setAlpha(0f)   // 确保背面不可见

                binding.frontLayout.rotationX = 0f    // 重置正面朝向
                binding.backLayout.rotationX = 180f   // 重置背面朝向
            }

            // On a timer row, the item click flips to the back, close flips back to the front, and
            // settings opens TimerSettingActivity.
            xmlModel.setCloseClick { onFrontClick(binding, xmlModel, item, it) }
            xmlModel.setItemClick { onBackClick(binding, xmlModel, item, it) }
            xmlModel.setSettingClick { onSettingClick(item, it) }

            xmlModel.shared.set(isGuest)
        }

        return xmlModel
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun onRefresh() {
        requestSyncData();
    }

    /**
     * Both outcomes close the loading dialog and the refresh spinner, because either the empty
     * view's button or pull-to-refresh may have started them.
     */
    private fun requestSyncData() {
        val observable = id3Sdk.doRequestSyncData()
            .onSuccess(::onSyncComplete)
            .onError(::onSyncError)

        observe(observable)
    }

    private fun onSyncComplete(result: Boolean?) {
        dismissLoadingDialog()
        stopRefreshing()

        initObservers()
    }

    private fun onSyncError(syncError: ApiException?) {
        dismissLoadingDialog()
        stopRefreshing()

        // The error is toasted only while isMqttConnected() is true; otherwise the failure only
        // ends the spinners.
        if (id3Sdk.isMqttConnected()) {
            activity?.let { ToastUtils.showToast(it, syncError?.message) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-reads the SDK caches every time the fragment starts, including on return from the add
        // and setting activities.
        initObservers()
    }

    /**
     * Guests always get the list, even when it is empty. Other homes show the empty view only when
     * they have neither devices nor scenes.
     */
    override fun initObservers() {
        // 是否是共享
        isGuest = DeviceUtils.isCurrentHomeShared()

        // Passes a null code when there is no current home.
        val deviceList = id3Sdk.getDevicesByHome(id3Sdk.getCurrentHome()?.getCode())
        id3Sdk.getRooms()
        val sceneList = id3Sdk.getScenes()

        if (!isGuest && deviceList.isEmpty() && sceneList.isEmpty()) {
            getRecyclerView().showEmpty()
        } else {
            getRecyclerView().hideEmpty()

            val timers = id3Sdk.allTimers

            // The sorted result must be mutable because the add-row placeholder is appended to it.
            val items = DeviceUtils.sortTimers(timers)
            if (!isGuest) {
                // createModel recognises this blank Timer by its last position, not by its
                // content.
                items.add(Timer())
            }
            requireAdapter().replaceAll(items)
        }

    }

    private fun onAddItemClick(view: View) {
        showAddTimerMenu()
    }

    private fun showAddTimerMenu() {
        // Without a current home the tap does nothing.
        val home = id3Sdk.getCurrentHome() ?: return
        // the home has no location yet: set it before adding timers
        if (0.toDouble() == home.lng && 0.toDouble() == home.lat) {
            // Coordinates of exactly 0 and 0 count as unset. With location permission the map
            // opens; otherwise permission is requested with code 102. Either way the add menu is
            // not shown for this tap.
            val perms = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            if (EasyPermissions.hasPermissions(context!!, * perms)) {
                LocationMapActivity.start(activity!!, home)
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.permission_location_des), 102, * perms)
            }

            return
        }

        // The limit check runs only after the home's location is known and before any menu
        // appears.
        if (DeviceUtils.isTimerLimitReached()) {
            CustomDialog.showReminder(context, getString(R.string.max_limit_timer))
            return
        }


        BottomMenuDialog.Builder()
            .setTitle(getString(R.string.add), ResourceUtils.getDrawable(context!!, R.drawable.ic_back))
            .addItem(getString(R.string.deviceTimer), ::onDeviceTimerClick)
            .addItem(getString(R.string.sceneTimer), ::onSceneTimerClick)
            .build()
            .show(activity!!.supportFragmentManager)
    }

    private fun onDeviceTimerClick(view: View) {
        TimerAddActivity.startDeviceTimer(activity!!)
    }

    private fun onSceneTimerClick(view: View) {
        TimerAddActivity.startSceneTimer(activity!!)
    }

    private fun onSwitchClick(data: Any?, xmlModel: TimerItemXmlModel, view: View) {
        // The new status comes from the row model at click time, not from the timer itself.
        changeTimerStatus(data as Timer?, xmlModel.switchOn.get())
    }

    private fun changeTimerStatus(timer: Timer?, open: Boolean) {
        showDefaultLoading()

        // The timer is saved with the new status; the cached one changes once the server has it.
        val changed = JsonUtils.fromJson(JsonUtils.toJson(timer), Timer::class.java)
        // The JSON round trip yields a separate object, so setting its status leaves the cached
        // timer as it was. The nullable copy is passed to createTimer even when it is null.
        changed?.setTimerStatus(if (open) 1 else 0)
        val request = id3Sdk
            .createTimer(changed)
            .onSuccess { result -> onTimerStatusChanged(timer, open, result) }
            .onError(::onTimerChangeError)

        observe(request)
    }

    private fun onTimerStatusChanged(timer: Timer?, status: Boolean, result: String?) {
        dismissLoadingDialog()

        // Only the cached timer changes here; the row's switch already shows the new state, since
        // the request was built from it.
        timer?.setTimerStatus(if (status) 1 else 0)
    }

    private fun onTimerChangeError(error: ApiException?) {
        dismissLoadingDialog()

        CustomDialog.showReminder(context, error?.message)
        // The switch goes back to the state the server keeps.
        initObservers()
    }

    /**
     * Bound to the close click: the back layout gets the down animator, the front layout gets the
     * up animator, and forward is false.
     */
    private fun onFrontClick(binding: ViewDataBinding, xmlModel: TimerItemXmlModel, data: Any?, view: View) {
        if (isClickEnabled) {
            flipCard((binding as ItemTimerBinding).backLayout, binding.frontLayout, xmlModel, false, data as Timer)
        }
    }

    /**
     * Bound to the item click: the front layout gets the down animator, the back layout gets the
     * up animator, and forward is true.
     */
    private fun onBackClick(binding: ViewDataBinding, xmlModel: TimerItemXmlModel, data: Any?, view: View) {
        if (isClickEnabled) {
            flipCard((binding as ItemTimerBinding).frontLayout, binding.backLayout, xmlModel, true, data as Timer)
        }
    }

    private fun onSettingClick(data: Any?, view: View) {
        openTimerSetting(data as Timer?)
    }

    /**
     * Attached only to the up animator. Its start swaps the faces' visibility and locks clicks;
     * its end records the face in flippedTimerCodes and unlocks clicks. As a nested class it
     * reaches the fragment's private fields through the fragment reference.
     */
    class FlipAnimatorListener(private val forward: Boolean, private val xmlModel: TimerItemXmlModel,
                               private val fragment: TimerFragment, private val timer: Timer) :
        AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (forward) {
                // 翻转到背面
                xmlModel.frontVisible.set(false)
                xmlModel.backVisible.set(true)
            } else {
                // 翻转回正面
                xmlModel.frontVisible.set(true)
                xmlModel.backVisible.set(false)
            }
            fragment.isClickEnabled = false
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // 更新状态跟踪集合
            if (forward) {
                // Adding a code that is already present leaves the HashSet unchanged.
                fragment.flippedTimerCodes.add(timer.timerCode)
            } else {
                fragment.flippedTimerCodes.remove(timer.timerCode)
            }

            // 重新启用点击事件
            fragment.isClickEnabled = true
        }
    }

    private fun openTimerSetting(timer: Timer?) {
        TimerSettingActivity.startForTimer(activity!!, timer)
    }

    @Synchronized
    private fun flipCard(frontView: View, backView: View, xmlModel: TimerItemXmlModel, forward: Boolean, timer: Timer) {
        sceneUpAnimator?.removeAllListeners()
        sceneUpAnimator?.addListener(FlipAnimatorListener(forward, xmlModel, this@TimerFragment, timer))

        sceneDownAnimator?.setTarget(frontView)
        sceneUpAnimator?.setTarget(backView)

        sceneDownAnimator?.start()
        sceneUpAnimator?.start()
    }

    override fun afterViewCreated() {
        super.afterViewCreated()

        // 添加动画初始化
        sceneDownAnimator = AnimatorInflater.loadAnimator(context, R.anim.scene_down) as AnimatorSet?
        sceneUpAnimator = AnimatorInflater.loadAnimator(context, R.anim.scene_up) as AnimatorSet?
    }

    /**
     * Emptying the flip set means a recreated view shows every card front side up.
     */
    override fun onDestroyView() {
        // 清空被翻转的卡片集合，释放引用
        flippedTimerCodes.clear()

        super.onDestroyView()

        clearViews()
    }

}
