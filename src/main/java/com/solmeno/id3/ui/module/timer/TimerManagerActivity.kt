/*
 * Lists the SDK's timers, filtered by a row of weekday toggles, and lets the user open or delete
 * each one. `setupRecyclerView` builds one checked day model per entry of the `week_data` string
 * array and shows them in a seven-column grid. `onStart` reloads the sorted timers, then
 * `refreshTimerFilter` puts the matching ones in the main adapter and rebuilds the header title
 * from the checked day names. `createModel` turns each `Timer` into a row model whose subtitle
 * describes either the target device command or the scene it runs. Rows read `use24HourFormat`,
 * which `initViews` sets.
 */
package com.solmeno.id3.ui.module.timer

import android.app.Activity
import android.content.Intent
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityTimerManagerBinding
import com.solmeno.id3.ui.databinding.ItemTimerDayBinding
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerManageXmlModel
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader

class TimerManagerActivity : BaseSingleRecyclerViewActivity<ActivityTimerManagerBinding>() {

    /**
     * Created on first use and reached only through `getTimerManageModel`, so a subclass that
     * overrides the getter changes which model every title update writes to.
     */
    private val manageModel by lazy { TimerManageXmlModel() }

    /**
     * Position matters: the filter maps index 0 to loop value 7 and every other index `i` to loop
     * value `i`, so the order of `week_data` decides which loop value each toggle matches.
     */
    private val dayItems = arrayListOf<TimerSettingItemXmlModel>()

    private var dayAdapter: BaseAdapter? = null

    /**
     * Holds the full sorted list, while the adapter holds only the filtered subset; a delete must
     * update both, or the next filter pass would show the deleted timer again.
     */
    private val timers = arrayListOf<Timer>()

    private var use24HourFormat = false

    /**
     * Reloads and re-sorts the timers from the SDK every time the screen starts, so changes made
     * on the settings screen appear on return, filtered by the days checked.
     */
    override fun onStart() {
        super.onStart()
        timers.clear()
        timers.addAll(DeviceUtils.sortTimers(id3Sdk.allTimers))
        refreshTimerFilter()
    }

    private fun refreshTimerFilter() {
        // A timer is kept if any checked day's loop value appears in its `loopMark`. For example,
        // with `loopMark` [1, 7] and only the first toggle checked, index 0 maps to 7 and the
        // timer is shown. With every toggle unchecked, or an empty `loopMark`, nothing is kept.
        val shownTimers = timers.filter {
            val loopMark = it.loopMark
            for (index in dayItems.indices) {
                val dayItem = dayItems[index]
                if (loopMark.contains(if (index == 0) 7 else index) && dayItem.checked.get()) {
                    return@filter true
                }
            }
            return@filter false
        }
        requireAdapter().replaceAll(ArrayList(shownTimers))
        // The title is cleared, then each checked day's name is appended after a space, so checked
        // days named A and B give " A B" with a leading space. If no day is checked, the title
        // stays empty.
        getTimerManageModel().title.set("")
        var isAllChecked = true
        dayItems.forEach {
            if (it.checked.get()) {
                getTimerManageModel().title.set(getTimerManageModel().title.get() + " " + it.name.get())
            } else {
                isAllChecked = false
            }
        }
        // When every day is checked, the joined names are replaced by the single all-timers
        // string.
        if (isAllChecked) {
            getTimerManageModel().title.set(getString(R.string.all_the_timers))
        }
    }

    private fun deleteTimerDialog(timer: Timer) {
        CustomDialog.showYesCancel(
            this,
            getString(R.string.dialog_title_delete_timer),
            getString(R.string.dialog_message_delete_timer),
            getString(R.string.delete)
        ) { dialog, _ ->
            showDefaultLoading()
            // Both the success path and the error path dismiss the loading dialog. On success the
            // timer is dropped from the full list and from the adapter, so the screen updates
            // without reloading from the SDK.
            observe(id3Sdk.deleteTimer(timer.timerCode).onSuccess {
                dismissLoadingDialog()
                timers.remove(timer)
                requireAdapter().remove(timer)
            }.onError {
                dismissLoadingDialog()
                CustomDialog.showReminder(this, it?.message)
            })
        }
    }

    override fun initListeners() {
        // Starting title for the all-checked state; the first `refreshTimerFilter` call overwrites
        // it.
        getTimerManageModel().title.set(getString(R.string.all_the_timers))
        binding?.model = getTimerManageModel()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TimerManagerActivity::class.java))
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        getDayRecyclerView().layoutManager = createGridLayoutManager()
        val dayDataArrays = resources.getStringArray(R.array.week_data)
        // Every day starts checked, so the first filter pass shows every timer.
        dayDataArrays.forEach {
            dayItems.add(TimerSettingItemXmlModel().apply {
                name.set(it)
                checked.set(true)
            })
        }
        // `initDayAdapter` assigns `dayAdapter`, so `getDayAdapter()` on the next line
        // returns it rather than null.
        getDayRecyclerView().adapter = WrapperAdapter(this, initDayAdapter())
        getDayAdapter()?.replaceAll(dayItems)
    }

    /**
     * 七星期的布局
     */
    open fun getDayItemLayout() = R.layout.item_timer_day

    /**
     * 七个星期的适配器
     */
    protected open fun initDayAdapter(): BaseAdapter {
        dayAdapter = object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(this@TimerManagerActivity),
                    getDayItemLayout(),
                    parent,
                    false
                )
                // Stored in the adapter's `viewHolder` field and returned. Each new holder
                // overwrites the previous one.
                viewHolder = object : BaseBindingViewHolder(binding) {
                    override fun createModel(position: Int, item: Any?): BaseXmlModel {
                        return (binding as ItemTimerDayBinding).let {

                            // The tap only reruns the filter, which reads `checked` from
                            // `dayItems`. It has an effect only because the bound item is returned
                            // unchanged below and is the same object held in `dayItems`.
                            it.dayFilter.setOnClickListener {
                                refreshTimerFilter()
                            }

                            // An item that is not a `BaseXmlModel` gets a blank day model. That
                            // model is not in `dayItems`, so it never affects the filter.
                            if (item is BaseXmlModel) {
                                item
                            } else {
                                TimerSettingItemXmlModel()
                            }

                        }
                    }
                }
                return viewHolder!!
            }
        }
        return dayAdapter!!
    }


    open fun getDayAdapter(): BaseAdapter? {
        return dayAdapter
    }

    override fun getLayoutId() = R.layout.activity_timer_manager

    override fun getItemLayoutId() = R.layout.item_time_manage

    /**
     * Valid only after the binding exists; before that the `!!` throws.
     */
    open fun getDayRecyclerView() = binding?.dayList!!

    open fun getTimerManageModel() = manageModel

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        return SceneSettingItemXmlModel().apply {
            if (item is Timer) {
                // Sunrise takes priority over sunset. Only a timer with neither flag shows its
                // hour and minute.
                val title = if (item.isSunrise) {
                    getString(R.string.Sunrise)
                } else if (item.isSunset) {
                    getString(R.string.Sunset)
                } else {
                    DeviceUtils.formatTime(this@TimerManagerActivity, item.hour, item.minute)
                }
                this.title.set(title)
                val rule = item.rule
                // A null or empty scene code means the rule targets a device; otherwise the row
                // describes the scene named by the code.
                if (rule?.sceneCode.isNullOrEmpty()) {
                    val device = id3Sdk.getDevice(rule?.mac)
                    val operation: Int
                    // Special blinds read their operation from the `operation_B` command and other
                    // devices from `operation`. The value goes through text and `Float` before
                    // `Int`, so "2.0" becomes 2, and a missing command gives -1.
                    if (DeviceUtils.isSpecialBlind(device)) {
                        operation = rule?.getCmd("operation_B")?.data?.toString()?.toFloat()?.toInt() ?: -1
                    } else {
                        operation = rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: -1
                    }
                    // An operation of 12 shows the favorite label, and this check comes before
                    // every device-type branch.
                    if (12 == operation) {
                        subtitle.set(DeviceUtils.getDeviceShortName(device) + " " + getString(R.string.favorite))
                    } else if (DeviceUtils.isSpecialDevice(device)) {
                        subtitle.set(
                            "${DeviceUtils.getDeviceShortName(device)} ${
                                DeviceUtils.getSwitchText(
                                    this@TimerManagerActivity,
                                    operation
                                )
                            }"
                        )
                    } else if (DeviceUtils.isSpecialBlind(device)) {
                        // Top and bottom targets each default to 0 when the command is absent, and
                        // both are shown together as one pair of percentages.
                        val top = rule?.getCmd("targetPosition_T")?.data?.toString()?.toFloat()?.toInt() ?: 0
                        val bottom = rule?.getCmd("targetPosition_B")?.data?.toString()?.toFloat()?.toInt() ?: 0
                        subtitle.set(
                            DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getPercentPairText(
                                this@TimerManagerActivity,
                                top,
                                bottom
                            )
                        )
                    } else if (DeviceUtils.hasWirelessMode(device) && (!DeviceUtils.isSpecialSensor(device) || operation == -1)) {
                        if (DeviceUtils.hasWirelessMode(device)) {
                            val position = rule?.getCmd("targetPosition")?.data?.toString()
                                ?.toFloat()?.toInt() ?: 0
                            if (DeviceUtils.isSensorDevice(device)) {
                                val angle = rule?.getCmd("targetAngle")?.data?.toString()
                                    ?.toFloat()?.toInt() ?: 0
                                val type = device?.getCmd("type")?.data
                                // Only the percentage is shown for type 15 below 80, for an angle
                                // device not at 100, or for wireless mode C. Otherwise percentage
                                // and angle are shown together; for example, type 15 at position
                                // 90 shows both.
                                if ((type == 15 && position < 80)
                                    || (DeviceUtils.isAngleDevice(device) && position != 100) || DeviceUtils.isWirelessModeC(
                                        device
                                    )
                                ) {
                                    subtitle.set(
                                        "${DeviceUtils.getDeviceShortName(device)} ${
                                            DeviceUtils.getPercentText(this@TimerManagerActivity, position, device?.deviceType)
                                        }"
                                    )
                                } else {
                                    subtitle.set(
                                        "${DeviceUtils.getDeviceShortName(device)} ${
                                            DeviceUtils.getPercentAndAngleText(
                                                this@TimerManagerActivity,
                                                position,
                                                angle,
                                                device?.deviceType
                                            )
                                        }"
                                    )
                                }
                            } else {
                                subtitle.set(
                                    "${DeviceUtils.getDeviceShortName(device)} ${
                                        DeviceUtils.getPercentText(this@TimerManagerActivity, position, device?.deviceType)
                                    }"
                                )

                            }
                            // For plugs this replaces the text set above with an angle of position
                            // × 1.8, truncated, so position 50 gives 90 and 100 gives 180.
                            if (DeviceUtils.isPlugDevice(device)) {
                                subtitle.set("${DeviceUtils.getDeviceShortName(device)} ${DeviceUtils.formatAngle((position * 1.8).toInt())}")
                            }
                        }
                    } else {
                        // Here `operation` may still be -1 when the rule had no operation command.
                        subtitle.set(
                            DeviceUtils.getDeviceShortName(device) + " " + DeviceUtils.getOperationText(
                                this@TimerManagerActivity,
                                operation
                            )
                        )
                    }
                    // Falls back to the default device logo when the device or its logo is
                    // missing.
                    icon.set(ImageLoader.load(this@TimerManagerActivity, device?.deviceLogo, ImageLoader.getDefaultDeviceLogo()))
                } else {
                    val scene = id3Sdk.getScene(rule?.sceneCode)
                    subtitle.set(scene?.sceneName)
                    icon.set(ImageLoader.load(this@TimerManagerActivity, scene?.sceneLogo, ImageLoader.getDefaultSceneLogo()))
                }
                loopText.set(DeviceUtils.getLoopText(this@TimerManagerActivity, item))

                // Both click handlers capture this row's `Timer`, so they act on the timer the row
                // was built for.
                settingClick = View.OnClickListener {
                    openTimerSetting(item)
                }

                cancelClick = View.OnClickListener {
                    deleteTimerDialog(item)
                }

                // The divider is hidden only on the row whose position equals the adapter's last
                // index when the model is created.
                if (position == requireAdapter().itemCount - 1) {
                    showDivider.set(false)
                } else {
                    showDivider.set(true)
                }
                // Set from the flag read in `initViews`.
                this.is24Hour.set(use24HourFormat)
            }
        }
    }

    open fun openTimerSetting(item: Timer) {
        TimerSettingActivity.startForTimer(this@TimerManagerActivity, item)
    }


    override fun initViews() {
        // The system 24-hour setting is read once here and copied into every row model built
        // afterwards.
        use24HourFormat = DateFormat.is24HourFormat(this)
    }

    override fun getRecyclerView(): RecyclerView {
        // Valid only after the binding exists; before that the `!!` throws.
        return binding?.timerList!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    open fun createGridLayoutManager(): RecyclerView.LayoutManager {
        // Seven columns, one per weekday toggle.
        return GridLayoutManager(this, 7);
    }
}
