/*
 * Lets the user create or edit a timer that fires at a clock time, or at sunrise or sunset with an
 * offset, on chosen weekdays, and that either runs a scene, sends commands to a device, or is
 * handed back to the caller. initViews reads the Timer, Device and Scene from the intent extras
 * and, when editing, resolves the device or scene from the timer's rule. initListeners and
 * setupRecyclerView then rely on those fields to fill the shared TimerSettingXmlModel and the
 * seven weekday items. The click and seek-bar handlers change the model's operation,
 * positionBottom, angle and favorite values, and refreshStatus turns them into status text. The
 * menu action calls saveTimer, which reads the hour and minute fields, the day items and the
 * model, and then calls createTimer or returns the timer as a result.
 */
package com.solmeno.id3.ui.module.timer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityTimerSettingBinding
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingItemXmlModel
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.solmeno.id3.ui.view.TimerSeekBar
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.JsonUtils
import unnamed.ResourceUtils
import java.util.Calendar

/**
 * [定时器] 设置界面
 */
class TimerSettingActivity : BaseSingleRecyclerViewActivity<ActivityTimerSettingBinding>() {

    /**
     * 场景
     */

    var scene: Scene? = null

    /**
     * 设备
     */

    var device: Device? = null

    /**
     * 编辑的定时器
     */

    var timer: Timer? = null

    /**
     * 定时器规则
     */

    var rule: Rule? = null

    /**
     * AM/PM
     */

    var amPmIndex = 0

    /**
     * 小时
     */

    var hour = 0

    /**
     * 分钟
     */

    var minute = 0

    /**
     * True only when an existing timer is edited and DeviceUtils.isCurrentHomeShared() reports a
     * shared home; initListeners sets the model's editable flag to its negation.
     */
    var readOnly = false

    /**
     * 星期选项
     */

    val dayItems = ArrayList<TimerSettingItemXmlModel>()

    /**
     * 布局
     */

    override fun getLayoutId(): Int = R.layout.activity_timer_setting

    /**
     * RecyclerView - 布局
     */

    override fun getItemLayoutId(): Int = R.layout.item_timer_day

    /**
     * XmlModel
     */
    private val xmlModel: TimerSettingXmlModel by lazy { TimerSettingXmlModel() }


    /**
     * 获取RecyclerView
     */

    override fun getRecyclerView(): RecyclerView = binding?.recyclerView!!

    /**
     * 创建XmlModel对象
     * @param position 位置
     * @param item 对象
     * @param binding 视图
     */

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        // Items passed through replaceAll are already BaseXmlModel instances and are reused as
        // they are; any other item gets a fresh, empty TimerSettingItemXmlModel.
        return item as? BaseXmlModel ?: TimerSettingItemXmlModel()
    }

    /**
     * 获取布局管理者 (重写方法)
     */

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Seven columns, so each row holds seven day items.
        return GridLayoutManager(this, 7)
    }

    /**
     * 数据 - 初始化
     */

    override fun initData() {
        // Each wheel writes its pick straight into the activity's own fields; saveTimer reads hour
        // and minute from these fields, not from xmlModel.
        binding?.loopAmPm?.setListener{ index: Int -> this.amPmIndex = index }
        binding?.loopHour?.setListener { h: Int -> this.hour = h }
        binding?.loopMinute?.setListener { m: Int -> this.minute = m }
    }

    /**
     * 参数 - 初始化
     */

    override fun initViews() {
        // The extra keys match the companion starters: "object" holds the Timer, "tag" the Device
        // and "extra" the Scene. Any extra that was not put gives null.
        timer = intent.getSerializableExtra("object") as Timer?
        device = intent.getSerializableExtra("tag") as Device?
        scene = intent.getSerializableExtra("extra") as Scene?

        val timer = timer

        // A null timer means create mode. The local val shadows the property so that timer can be
        // smart-cast in the else branch.
        if (timer == null) {
            title = getString(R.string.addTimer)
        } else {
            // When editing, the device or scene found from the stored rule replaces whatever came
            // in through the extras.
            rule = timer.rule

            // 优先按设备查找, 否则按场景查找
            if (!rule?.mac.isNullOrEmpty()) {
                // A non-empty mac wins. The scene is looked up only when the rule has no mac, so a
                // rule that has both still resolves to a device.
                device = id3Sdk.getDevice(rule?.mac)
            } else if (!rule?.sceneCode.isNullOrEmpty()) {
                scene = id3Sdk.getScene(rule?.sceneCode)
            }

            // Only edit mode evaluates the shared-home check; a new timer keeps readOnly false.
            readOnly = DeviceUtils.isCurrentHomeShared()
        }
    }

    /**
     * 显示删除定时器对话框
     */

    fun showDeleteDialog(timer: Timer?) {
        val title = getString(R.string.dialog_title_delete_timer)
        val content = getString(R.string.dialog_message_delete_timer)
        val delete = getString(R.string.delete)
        // The confirm callback shows a loading dialog and deletes the timer by timerCode; if timer
        // is null, a null code is passed. The request is handed to observe, and either result
        // handler dismisses the loading dialog.
        CustomDialog.showYesCancel(this, title, content, delete) { _, _ ->
            showDefaultLoading()
            val request = id3Sdk.deleteTimer(timer?.timerCode)
                .onSuccess(this::onDeleteSuccess)
                .onError(this::onDeleteError)
            observe(request)
        }
    }

    /**
     * 删除成功事件
     */

    private fun onDeleteSuccess(deleted: Boolean?) {
        dismissLoadingDialog()
        // On success the caller gets RESULT_OK with no data Intent and the screen closes. On error
        // the screen stays open and shows the message.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 删除失败事件
     */

    private fun onDeleteError(e: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, e?.message)
    }

    /**
     * 保存成功事件
     */

    private fun onSceneSaveSuccess(msg: String) {
        // Same ending as a delete: the loading dialog from saveTimer is dismissed, RESULT_OK is
        // set and the activity finishes. The msg value is not read.
        dismissLoadingDialog()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 保存失败事件
     */

    private fun onSceneSaveError(e: ApiException?) {
        // On a failed save the screen stays open, so the user can change settings and press done
        // again.
        dismissLoadingDialog()
        CustomDialog.showReminder(this, e?.message)
    }

    /**
     * 保存成功事件
     */

    private fun onDeviceSaveSuccess(msg: String) {
        // Device saves end the same way as scene saves; the handlers are separate only so that
        // each createTimer call is wired to its own pair.
        dismissLoadingDialog()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 保存失败事件
     */

    private fun onDeviceSaveError(e: ApiException?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, e?.message)
    }

    /**
     * rightState点击
     */

    private fun onRightStatusClick(type: Any?) {

        // Any manual status choice clears favorite, so saveTimer will no longer replace the
        // command list with favorite code 12.
        xmlModel.favorite.set(false)

        // Left/right targets depend on deviceType. For example, "10000000" with type 12 or 13
        // gives operation 0, otherwise 100, and "10000001" sets top 0 and bottom 100.
        when(device?.deviceType) {
            "22000000" -> xmlModel.operation.set(100)
            "10000000" -> xmlModel.operation.set(if (type == 13 || type == 12) 0 else 100)
            "10000001" -> {
                xmlModel.operation.set(0)
                xmlModel.positionBottom.set(100)
            }
            else -> xmlModel.operation.set(100)
        }

        refreshStatus()

    }

    /**
     * 状态点击
     */

    private fun onCenterStatusClick() {

        // Clearing favorite here has the same effect on saving as in the other status handlers.
        xmlModel.favorite.set(false)

        val deviceType = device?.deviceType

        // The center button goes to 0 for "22000000" and to 100 for every other type, the reverse
        // of what onLeftStatusClick gives that type.
        if (deviceType == "22000000") {
            xmlModel.operation.set(0)
        } else {
            xmlModel.operation.set(100)
        }

        refreshStatus()

    }

    /**
     * 角度 - 向内
     */

    private fun onAngleLeftClick(view: View) {

        // With angleMode the angle goes to 0 and the click is passed on to the model's own
        // angleLeftListener. With specialAngle the position is forced to 100 and the angle to 0.
        // If both flags are set, both blocks run.
        if (xmlModel.angleMode.get()) {
            xmlModel.angle.set(0)
            xmlModel.angleLeftListener?.onClick(view)
        }

        if (xmlModel.specialAngle.get()) {

            xmlModel.favorite.set(false)

            xmlModel.operation.set(100)
            xmlModel.angle.set(0)

            refreshStatus()
        }
    }

    /**
     * 角度 - 向外
     */

    private fun onAngleRightClick(view: View) {

        // Mirror of onAngleLeftClick. angleMode sets 180, but specialAngle sets 90. When both
        // flags are true, the later specialAngle block leaves the angle at 90.
        if (xmlModel.angleMode.get()) {
            xmlModel.angle.set(180)
            xmlModel.angleRightListener?.onClick(view)
        }

        if (xmlModel.specialAngle.get()) {

            xmlModel.favorite.set(false)

            xmlModel.operation.set(100)
            xmlModel.angle.set(90)

            refreshStatus()
        }

    }

    /**
     * 开关事件
     */

    private fun onSwitchClick() {
        // Maps the model's switchOn flag to operation 1 or 0 with matching text. refreshStatus is
        // not called, so this text stands as it is.
        if (xmlModel.switchOn.get()) {
            xmlModel.operation.set(1)
            xmlModel.statusText.set(getString(R.string.switch_on))
        } else {
            xmlModel.operation.set(0)
            xmlModel.statusText.set(getString(R.string.switch_off))
        }
    }

    /**
     * 开事件
     */

    private fun onOpenClick() {
        // Operation codes used throughout are 1 for open, 0 for close and 2 for pause;
        // onFavoriteClick and initListeners use the same mapping when reading a rule back.
        xmlModel.operation.set(1)
        xmlModel.statusText.set(getString(R.string.open))
    }

    /**
     * 关事件
     */

    private fun onCloseClick() {
        xmlModel.operation.set(0)
        xmlModel.statusText.set(getString(R.string.close))
    }

    /**
     * 暂停事件
     */

    private fun onPauseClick() {
        xmlModel.operation.set(2)
        xmlModel.statusText.set(getString(R.string.pause))
    }

    /**
     * 点击收藏按钮
     */

    private fun onFavoriteClick(hasWirelessMode: Boolean, isWirelessModeC: Boolean) {

        // Toggles the flag, then shows either the favorite text or a status restored for the
        // chosen device kind.
        xmlModel.favorite.set(!xmlModel.favorite.get())

        if (xmlModel.favorite.get()) {
            xmlModel.statusText.set(getString(R.string.favorite))
        }else {
            // 取消选择

            if ((!hasWirelessMode || isWirelessModeC) && !xmlModel.dualPosition.get()) {

                // On un-favoriting a plain operation device, the status is restored from the saved
                // rule, not from the current model. The value is parsed through Float, so "1.0"
                // gives 1; a stored 12 or any other code falls to close.
                when(rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: 0) {

                    0 -> {
                        xmlModel.operation.set(0)
                        xmlModel.statusText.set(getString(R.string.close))
                    }

                    1 -> {
                        xmlModel.operation.set(1)
                        xmlModel.statusText.set(getString(R.string.open))
                    }

                    2 -> {
                        xmlModel.operation.set(2)
                        xmlModel.statusText.set(getString(R.string.pause))
                    }

                    else -> {
                        xmlModel.operation.set(0)
                        xmlModel.statusText.set(getString(R.string.close))
                    }

                }
            } else {
                // Single-control and dual-position devices recompute the text from the current
                // position and angle instead.
                refreshStatus()
            }
        }

    }

    /**
     * leftState点击
     */

    private fun onLeftStatusClick(type: Any?) {

        xmlModel.favorite.set(false)

        // The deviceType checks come before the type check. For example, "10000001" always sets
        // top 0 and bottom 0, and type 13 gives 100 only for the remaining device types.
        if (device?.deviceType == "10000001") {
            xmlModel.operation.set(0)
            xmlModel.positionBottom.set(0)
        } else if (device?.deviceType == "22000000") {
            xmlModel.operation.set(100)
        } else if (type == 13) {
            xmlModel.operation.set(100)
        } else {
            xmlModel.operation.set(0)
        }

        refreshStatus()
    }

    /**
     * 事件 - 初始化
     */

    override fun initListeners() {

        // Local copy for smart-casting. Create mode and edit mode fill the time fields
        // differently, then share the code below.
        val timer = timer

        if (timer == null) {

            // 创建定时器

            xmlModel.editable.set(false)
            // A new timer starts as an absolute-time timer at the current wall-clock hour and
            // minute.
            xmlModel.absoluteTime.set(true)
            xmlModel.sunrise.set(false)
            xmlModel.sunset.set(false)

            val calendar = Calendar.getInstance()
            // HOUR_OF_DAY runs from 0 to 23, and hours above 11 select PM. For example, 14:05
            // gives hour 14, minute 5 and amPmIndex 1.
            val hour = calendar[Calendar.HOUR_OF_DAY]

            xmlModel.hour.set(hour)
            xmlModel.minute.set(calendar[Calendar.MINUTE])
            xmlModel.amPmIndex.set(if (hour > 11) 1 else 0)
            xmlModel.amPmList.set(arrayListOf("AM", "PM"))

            fillTimeLists()

        } else {

            // 编辑定时器

            xmlModel.editable.set(readOnly.not())

            // Sunrise is checked before sunset, and any timer that is neither is shown as absolute
            // time.
            when {
                timer.isSunrise -> xmlModel.sunrise.set(true)
                timer.isSunset -> xmlModel.sunset.set(true)
                else -> xmlModel.absoluteTime.set(true)
            }

            val hour = timer.hour

            xmlModel.hour.set(hour)
            xmlModel.minute.set(timer.minute)
            xmlModel.amPmIndex.set(if (hour > 11) 1 else 0)
            xmlModel.amPmList.set(arrayListOf("AM", "PM"))

            fillTimeLists()

            xmlModel.timeOffset.set(timer.timeOffset)
            xmlModel.checked.set(false)
        }

        // Copies the model's starting values into the fields that the wheel listeners update, so
        // saving without touching the wheels keeps the shown time.
        amPmIndex = xmlModel.amPmIndex.get()
        hour = xmlModel.hour.get()
        minute = xmlModel.minute.get()

        // Everything after this point, which controls the device action, applies only when a
        // device was passed in or resolved from the rule.
        if (device == null) {

            xmlModel.deviceVisible.set(false) // 设备可见性

        } else {

            xmlModel.deviceVisible.set(true) // 设置可见性
            binding?.tvDeviceName!!.text = DeviceUtils.getDeviceShortName(device)
            xmlModel.deviceName.set(DeviceUtils.getDeviceCategory(device))
            xmlModel.deviceTypeIcon.set(DeviceUtils.getDeviceIconType(device))

            val hasWirelessMode = DeviceUtils.hasWirelessMode(device)

            val supportsFavorite = DeviceUtils.supportsFavorite(device)

            val isWirelessModeC = DeviceUtils.isSpecialSensor(device)

            // The raw type data is later compared with the Ints 5, 12, 13 and 15; any other value
            // never matches those checks.
            val type = device?.getCmd("type")?.data

            // The branches are tried in order: switch-style device, dual-position blind,
            // single-control wireless device, then generic open/close/pause. saveTimer picks its
            // commands in the same order.
            if (DeviceUtils.isSpecialDevice(device)) {

                // 开关模块

                xmlModel.switchMode.set(true)
                // 开关状态
                val operation = rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: 0
                // 开关按钮
                xmlModel.switchOn.set(operation == 1)
                // 开关文字
                val statusText = DeviceUtils.getSwitchText(this, operation)

                // Status text here comes from DeviceUtils.getSwitchText, not from refreshStatus,
                // because switch mode relies on the switch handlers.
                xmlModel.operation.set(operation)
                xmlModel.statusText.set(statusText)

                // 响应点击事件
                xmlModel.setSwitchClick { this.onSwitchClick() }
            }

            else if (DeviceUtils.isSpecialBlind(device)) {

                // 支持双百分比

                xmlModel.dualPosition.set(true)

                // The blind's top and bottom positions come from separate commands, and each
                // defaults to 0 when absent.
                val operation = rule?.getCmd("targetPosition_T")?.data?.toString()?.toFloat()?.toInt() ?: 0
                val positionBottom = rule?.getCmd("targetPosition_B")?.data?.toString()?.toFloat()?.toInt() ?: 0

                xmlModel.operation.set(operation)
                xmlModel.positionBottom.set(positionBottom)

                refreshStatus()

                // The dual seek bar reports the top position as progress and the bottom as
                // secondProgress. Moving it drops favorite.
                xmlModel.setOnTDBUSeekBarChange(object : DeviceSeekBar.OnProgressChangeListener {
                    override fun onProgressChanged(bar: DeviceSeekBar?) {

                        xmlModel.favorite.set(false)

                        val operation = bar?.progress ?: 0
                        val positionBottom = bar?.secondProgress ?: 0

                        xmlModel.operation.set(operation)
                        xmlModel.positionBottom.set(positionBottom)

                        refreshStatus()
                    }

                    override fun onStartTrackingTouch(bar: DeviceSeekBar?) {}
                    override fun onStopTrackingTouch(bar: DeviceSeekBar?) {}

                })

            }

            else if (hasWirelessMode && isWirelessModeC.not()) {

                // singleControl makes refreshStatus build the status text. The four DeviceUtils
                // checks decide which branch of refreshStatus runs.
                xmlModel.singleControl.set(true)
                xmlModel.angleAvailable.set(DeviceUtils.isAngleDevice(device))
                xmlModel.angleMode.set(DeviceUtils.isPlugDevice(device))
                xmlModel.statusMode.set(DeviceUtils.isWirelessModeC(device))
                xmlModel.specialAngle.set(DeviceUtils.isSingleItemMoving(device))

                val operation = rule?.getCmd("targetPosition")?.data?.toString()?.toFloat()?.toInt() ?: 0
                // In angleMode the angle is derived from the position as operation × 1.8, so 50
                // gives 90 and 100 gives 180. Otherwise the angle is read from targetAngle.
                val angle: Int = if (xmlModel.angleMode.get()) (operation * 1.8).toInt() else rule?.getCmd("targetAngle")?.data?.toString()?.toFloat()?.toInt() ?: 0

                xmlModel.operation.set(operation)
                xmlModel.angle.set(angle)

                refreshStatus()

            }

            else {

                xmlModel.singleControl.set(false)

                // Generic devices show open/close/pause from the rule's operation code; unknown
                // codes display as close.
                when(rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: 0) {

                    0 -> {
                        xmlModel.operation.set(0)
                        xmlModel.statusText.set(getString(R.string.close))
                    }

                    1 -> {
                        xmlModel.operation.set(1)
                        xmlModel.statusText.set(getString(R.string.open))
                    }

                    2 -> {
                        xmlModel.operation.set(2)
                        xmlModel.statusText.set(getString(R.string.pause))
                    }

                    else -> {
                        xmlModel.operation.set(0)
                        xmlModel.statusText.set(getString(R.string.close))
                    }
                }


                // 响应事件

                xmlModel.setOpenClick { this.onOpenClick() }
                xmlModel.setCloseClick { this.onCloseClick() }
                xmlModel.setPauseClick { this.onPauseClick() }
            }

            // The position bar sets only operation and clears favorite. The angle value is read
            // but left unchanged.
            xmlModel.setOnSeekBarChange(object : DeviceSeekBar.OnProgressChangeListener {

                override fun onProgressChanged(bar: DeviceSeekBar?) {

                    xmlModel.favorite.set(false)

                    val operation = bar?.progress ?: 0

                    xmlModel.angle.get()

                    xmlModel.operation.set(operation)

                    refreshStatus()
                }

                override fun onStartTrackingTouch(bar: DeviceSeekBar?) {}
                override fun onStopTrackingTouch(bar: DeviceSeekBar?) {}
            })

            // The angle bar drives both values. In angleMode the position is computed back from
            // the angle, so 90 / 1.8 gives 50. specialAngle pins the position at 100, the only
            // case where saveTimer sends its angle.
            xmlModel.setOnAngleSeekBarChange(object : DeviceSeekBar.OnProgressChangeListener {

                override fun onProgressChanged(bar: DeviceSeekBar?) {

                    xmlModel.favorite.set(false)

                    val operation = bar?.progress ?: 0

                    if (xmlModel.angleMode.get()) {
                        // 由角度换算位置
                        xmlModel.operation.set((operation / 1.8).toInt())
                    }

                    if (xmlModel.specialAngle.get()) {
                        xmlModel.operation.set(100)
                    }

                    xmlModel.angle.set(operation)

                    refreshStatus()

                }

                override fun onStartTrackingTouch(bar: DeviceSeekBar?) {}
                override fun onStopTrackingTouch(bar: DeviceSeekBar?) {}
            })

            var favoriteOperation: Int = 0

            // The favorite code is read from operation_B for dual-position blinds and from
            // operation otherwise, the same key saveTimer writes when favorite is on.
            favoriteOperation = if (xmlModel.dualPosition.get()) {
                rule?.getCmd("operation_B")?.data?.toString()?.toFloat()?.toInt() ?: 0
            } else {
                rule?.getCmd("operation")?.data?.toString()?.toFloat()?.toInt() ?: 0
            }

            xmlModel.favoriteVisible.set(supportsFavorite)
            // Favorite starts on only when the device supports it and the stored code equals 12;
            // this favorite text overrides the status text set by the branches above.
            xmlModel.favorite.set(supportsFavorite && favoriteOperation == 12)
            if (xmlModel.favorite.get()) {
                xmlModel.statusText.set(getString(R.string.favorite))
            }

            // 收藏事件

            xmlModel.setFavoriteClick { this.onFavoriteClick(hasWirelessMode, isWirelessModeC) }

            xmlModel.stepSize.set(1)

            xmlModel.openIcon.set(ResourceUtils.getDrawable(this, ImageLoader.getOpenIconRes(device)))
            xmlModel.closeIcon.set(ResourceUtils.getDrawable(this, ImageLoader.getCloseIconRes(device)))
            xmlModel.stopIcon.set(ResourceUtils.getDrawable(this, ImageLoader.getStopIconRes(device)))

            // The handlers capture type as it was read at setup time.
            xmlModel.setOnLeftStatusClick{this.onLeftStatusClick(type)}
            xmlModel.setOnRightStatusClick { this.onRightStatusClick(type) }
            xmlModel.setOnCenterStatusClick { this.onCenterStatusClick() }

            var low: Drawable?
            var high: Drawable?

            if (xmlModel.angleMode.get()) {
                // In angleMode the left and right buttons reuse the open/close icons. Type 5 gets
                // its own close/open selectors, and everything else gets minus/plus.
                low = ResourceUtils.getDrawable(this, ImageLoader.getOpenIconRes(device))
                high = ResourceUtils.getDrawable(this, ImageLoader.getCloseIconRes(device))
            } else if (type == 5) {
                low = ResourceUtils.getDrawable(this, R.drawable.selector_status_close_5)
                high = ResourceUtils.getDrawable(this, R.drawable.selector_status_open_5)
            } else {
                low = ResourceUtils.getDrawable(this, R.drawable.selector_status_angle_minus)
                high = ResourceUtils.getDrawable(this, R.drawable.selector_status_angle_plus)
            }

            xmlModel.statusColumns.set(1)
            xmlModel.leftStatusDrawable.set(low)
            xmlModel.rightStatusDrawable.set(high)

            // 角度 - 向内点击事件
            xmlModel.setOnAngleLeftStatusClick { v -> this.onAngleLeftClick(v) }

            // 角度 - 向外点击事件
            xmlModel.setOnAngleRightStatusClick{ v -> this.onAngleRightClick(v) }

        }


        // 删除按钮点击事件

        xmlModel.setDeleteClick { this.showDeleteDialog(this.timer) }

        // 时移文字

        val offsetString = getString(R.string.timeFormat)

        // The offset label uses the timeFormat string with the current timeOffset, including for
        // absolute-time timers.
        xmlModel.offsetText.set(String.format(offsetString, xmlModel.timeOffset.get()))

        xmlModel.setOnOffsetSeekBarChange(object : TimerSeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(p0: TimerSeekBar?) {
            }

            override fun onStopTrackingTouch(p0: TimerSeekBar?) {
            }

            // Moving the offset bar updates both the stored offset and its label. saveTimer uses
            // the offset only for sunrise or sunset timers.
            override fun onProgressChanged(bar: TimerSeekBar?) {
                val offset = bar?.progress ?: 0
                xmlModel.timeOffset.set(offset)
                xmlModel.offsetText.set(String.format(getString(R.string.timeFormat), offset))

            }
        })

        // 绑定数据

        binding?.let {
            // The model is bound only after every field and listener is set.
            it.model = xmlModel
        }

    }

    /**
     * 填充小时与分钟
     */

    private fun fillTimeLists() {

        // Builds zero-padded labels "00".."23" and "00".."59"; each list index equals its numeric
        // value.
        val hours = arrayListOf<String>()
        val minutes = arrayListOf<String>()

        for (w in 0 until  24) {
            hours.add(if (w < 10) "0$w" else w.toString())
        }


        for (m in 0 until  60) {
            minutes.add(if (m < 10) "0$m" else m.toString())
        }


        xmlModel.hourList.set(hours)
        xmlModel.minuteList.set(minutes)

    }

    /**
     * 刷新状态
     */

    fun refreshStatus() {

        // Only single-control and dual-position devices get computed text. Other kinds keep the
        // text set by their own click handlers.
        if (xmlModel.singleControl.get() || xmlModel.dualPosition.get()) {

            val operation = xmlModel.operation.get()
            val positionBottom = xmlModel.positionBottom.get()
            val angle = xmlModel.angle.get()

            val type = device?.getCmd("type")?.data

            val positionStatus: String?

            if (xmlModel.statusMode.get()) {
                // The checks run in order: statusMode, dualPosition, specialAngle, angleAvailable,
                // then angleMode. The first flag that is set picks the formatter.
                positionStatus = DeviceUtils.getPercentText(this, operation, device?.deviceType)
            } else if (xmlModel.dualPosition.get()){
                positionStatus = DeviceUtils.getPercentPairText(this, operation, positionBottom)
            } else if (xmlModel.specialAngle.get()) {

                // specialAngle shows the angle only at position 100, the same rule under which
                // saveTimer includes targetAngle.
                if (operation == 100) {
                    positionStatus = DeviceUtils.getPercentAndAngleText(this, operation, angle, device?.deviceType)
                } else {
                    positionStatus = DeviceUtils.getPercentText(this, operation, device?.deviceType)
                }

            } else if (xmlModel.angleAvailable.get()) {

                // The angle bar is disabled and greyed only when type is the Int 15 and the
                // position is below 80. For example, type 15 at 60 shows a percent only, while
                // type 15 at 85 shows percent and angle.
                if (type !is Int || type != 15 || operation >= 80) {
                    binding?.seekBarAngle?.setControl(true)
                    binding?.seekBarAngle?.setOtherBgColor(Color.WHITE)
                    positionStatus = DeviceUtils.getPercentAndAngleText(this, operation, angle, device?.deviceType)
                } else {
                    binding?.seekBarAngle?.setControl(false)
                    binding?.seekBarAngle?.setOtherBgColor(ResourceUtils.getColor(this, R.color.deviceOffline))
                    positionStatus = DeviceUtils.getPercentText(this, operation, device?.deviceType)
                }
            } else if (xmlModel.angleMode.get()) {
                positionStatus = DeviceUtils.formatAngle(angle)
            } else {
                positionStatus = DeviceUtils.getPercentText(this, operation, device?.deviceType)
            }

            xmlModel.statusText.set(positionStatus)

        }

    }

    /**
     * 菜单 - 创建事件
     */

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {

            // Adds a single "done" item with id 2.
            val item = it.add(Menu.NONE, 2, Menu.NONE, getString(R.string.done))
            item?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * 菜单 - 选择事件
     */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item, whatever its id, calls saveTimer before the base handling.
        saveTimer()
        return super.onOptionsItemSelected(item)
    }

    /**
     * RecyclerView - 初始化
     */

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        // Day number mapping: list index 0 becomes 7 and every other index keeps its value. New
        // timers start with every day checked.
        val days: Array<out String> = resources.getStringArray(R.array.week_data)
        val timer = timer

        if (timer == null) {
            for (index in days.indices) {
                val item = TimerSettingItemXmlModel()
                item.name.set(days[index])
                item.checked.set(true)
                dayItems.add(item)
            }
        } else {

            val loopMark = timer.loopMark

            for (index in days.indices) {
                // For example, index 0 checks whether loopMark contains 7, and index 3 checks
                // whether it contains 3.
                val num = if (index == 0) 7 else index
                val dayItem = TimerSettingItemXmlModel()
                dayItem.name.set(days[index])
                dayItem.checked.set(loopMark.contains(num))
                dayItems.add(dayItem)
            }
        }

        // Swaps the adapter contents for dayItems, which createModel then reuses as the item
        // models.
        requireAdapter().replaceAll(dayItems)

    }

    /**
     * 保存定时器
     */

    fun saveTimer() {
        // Edits change the Timer that came in through the intent. A new Timer is created only in
        // create mode.
        val timer = timer ?: Timer()
        timer.areaCode = id3Sdk.getCurrentHome()?.code
        timer.timerAlias = "Timer"

        val dayNumbers = arrayListOf<Int>()

        // Repeat is always 1 and the alias is always "Timer", whatever the existing timer held.
        timer.repeat = 1

        val ids: MutableList<Int> = mutableListOf()

        // Checked indices become day numbers using the setupRecyclerView mapping. For example,
        // checked 0, 1 and 5 give [7,1,5]; with no day checked, days is an empty JSON list.
        for (index in dayItems.indices) {

            if (dayItems[index].checked.get()) {
                ids.add(index)
            }

        }

        for (id in ids) {

            if (id == 0) {
                dayNumbers.add(7)
            } else {
                dayNumbers.add(id)
            }
        }

        val time: String
        var hour = this.hour

        // An hour of 24 is stored as 0. The AM/PM index is not used; hour is taken as a 24-hour
        // value.
        if (hour == 24) {
            hour = 0
        }

        timer.days = JsonUtils.toJson(dayNumbers)

        // 定时器

        time = if (xmlModel.absoluteTime.get()) {

            // Fields are not zero-padded, so 9:05 becomes "9:5:0". Sunrise is sent as "0" and
            // sunset as "1".
            String.format("%d:%d:%d", hour, minute, 0)

        } else if (xmlModel.sunrise.get()) {

            // 日出转为 "0"

            "0"

        } else {

            // 日落转为 "1"

            "1"

        }

        timer.time = time
        // The offset is stored only for sunrise or sunset timers; absolute-time timers always send
        // 0.
        timer.timeOffset = if (xmlModel.sunrise.get() || xmlModel.sunset.get()) xmlModel.timeOffset.get() else 0

        // A scene takes precedence over a device; only the sceneCode goes into the rule.
        if (scene != null) {
            // 场景的定时器
            timer.setRule(scene!!.sceneCode)

            showDefaultLoading()

            val request = id3Sdk.createTimer(timer)
                .onSuccess(this::onSceneSaveSuccess)
                .onError(this::onSceneSaveError)
            observe(request)

        } else if (device != null) {
            val type = device?.getCmd("type")?.data

            val cmds = arrayListOf<Cmd.DataCmd<*>>()

            val isSpecialDevice = DeviceUtils.isSpecialDevice(device)

            if (isSpecialDevice) {
                cmds.add(Cmd.Factory.createCmd("operation", xmlModel.operation.get()))
            } else if (DeviceUtils.isSpecialBlind(device)) {
                cmds.add(Cmd.Factory.createCmd("targetPosition_T", xmlModel.operation.get()))
                cmds.add(Cmd.Factory.createCmd("targetPosition_B", xmlModel.positionBottom.get()))
            } else if (xmlModel.singleControl.get()) {
                cmds.add(Cmd.Factory.createCmd("targetPosition", xmlModel.operation.get()))
                // targetAngle is added only if the device has an angle, it is not type 15 below
                // position 80, and, for specialAngle, the position is exactly 100. For example,
                // type 15 at 70 sends the position only.
                if (xmlModel.angleAvailable.get() && (type !is Int || type != 15 || xmlModel.operation.get() >= 80) && (!xmlModel.specialAngle.get() || xmlModel.operation.get() == 100)) {
                    cmds.add(Cmd.Factory.createCmd("targetAngle", xmlModel.angle.get() ))
                }
            } else {
                cmds.add(Cmd.Factory.createCmd("operation", xmlModel.operation.get()))
            }

            // Favorite discards every command built above and sends the single code 12, under
            // operation_B for dual-position blinds and under operation otherwise.
            if (xmlModel.favorite.get()) {
                cmds.clear()
                cmds.add(Cmd.Factory.createCmd(if (xmlModel.dualPosition.get()) "operation_B" else "operation", 12))
            }

            // 设备的定时器
            timer.setRule(device?.mac, device?.deviceType, cmds)

            showDefaultLoading()

            val request = id3Sdk.createTimer(timer)
                .onSuccess(this::onDeviceSaveSuccess)
                .onError(this::onDeviceSaveError)
            observe(request)

        } else {
            // 返回定时器

            val intent = Intent()
            // Without a scene or device, no request is made; the filled Timer goes back to the
            // caller in the "object" extra.
            intent.putExtra("object", timer)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

    }

    companion object {

        /**
         * 启动定时器
         */

        fun startForTimer(activity: Activity, timer: Timer?) {
            // All three starters use request code 4 and put only the non-null extras, under the
            // keys initViews reads.
            val intent = Intent(activity, TimerSettingActivity::class.java)
            timer?.let { intent.putExtra("object", it) }
            activity.startActivityForResult(intent, 4)
        }

        /**
         * 启动设备事件
         */

        fun startForDevice(activity: Activity, timer: Timer?, device: Device?) {
            val intent = Intent(activity, TimerSettingActivity::class.java)
            timer?.let { intent.putExtra("object", it) }
            device?.let { intent.putExtra("tag", it) }
            activity.startActivityForResult(intent, 4)
        }

        /**
         * 启动场景事件
         */

        fun startForScene(activity: Activity, timer: Timer?, scene: Scene?) {
            val intent = Intent(activity, TimerSettingActivity::class.java)
            timer?.let { intent.putExtra("object", it) }
            scene?.let { intent.putExtra("extra", it) }
            activity.startActivityForResult(intent, 4)
        }

    }
}
