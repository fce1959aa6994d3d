/*
 * Lets the user pick devices grouped by room, either to move them into a room or to set a rule for
 * each picked device. The companion starters launch the screen with a mode tag and the current
 * selection, and some also store a result callback in a static field. initViews reads the intent
 * and setupRecyclerView fills the expand adapter with room groups. Each row click updates
 * selectedDevices, and in rule mode also selectedRules, then redraws the list. The done menu item
 * calls confirmSelection, which either hands the selection to a stored callback or returns it as
 * the activity result, while noti lets a pending callback close the screen or show an error.
 */
package com.solmeno.id3.ui.module.device

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.collection.ArrayMap
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.app.Notifier
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceExistBinding
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBinding
import com.solmeno.id3.ui.databinding.ItemDeviceExistGroupBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.solmeno.id3.ui.view.flodingcell.ScrollSpeedLinearLayoutManger
import com.libra.superrecyclerview.SuperRecyclerView
import com.libra.superrecyclerview.WrapperAdapter
import com.libra.superrecyclerview.expand.ExpandAdapter
import com.libra.superrecyclerview.expand.ExpandItem
import com.smarthome.app.amigoconnect.R
import java.io.Serializable
import kotlin.jvm.internal.Ref
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader

class DeviceExistActivity : BaseRecyclerViewActivity<ActivityDeviceExistBinding>() {
    /**
     * Set only in initViews from the "tag" extra, and defaults to device mode when the tag is
     * missing. It decides which click handler a row uses, whether rows show a bar, and which list
     * confirmSelection returns.
     */
    private var mode = MODE_DEVICE
    /**
     * The room the picked devices are for; loadRooms leaves it out of the groups. It stays null in
     * rule mode.
     */
    private var room: Room? = null
    private var expandAdapter: ExpandAdapter<*>? = null
    private val rooms = ArrayList<Room>()
    /**
     * Maps each group's Room to that room's devices, and is handed to the adapter together with
     * rooms, which keeps the group order.
     */
    private val roomDevices = ArrayMap<Any, List<out Any>>()
    /**
     * Every bound row draws its check from contains() on this list, so any change here only shows
     * after notifyDataSetChanged.
     */
    private var selectedDevices = ArrayList<Device>()
    /**
     * Used only in rule mode, where it holds at most the rules added per device and matched by
     * mac; unchecking a device removes every rule with that mac.
     */
    internal var selectedRules = ArrayList<Rule>()
    private val selectedIds = ArrayList<String>()
    companion object {
        val MODE_RULE = 0x01
        val MODE_DEVICE = 0x00
        // Static, so a callback outlives the activity instance that was started; onDestroy clears
        // both callbacks.
        private var rulesDoneCallback: ((ArrayList<Rule>) -> Unit)? = null
        private var devicesDoneCallback: ((ArrayList<Device>) -> Unit)? = null
        // Public to read but set only in onStart and cleared in onDestroy, so it is non-null only
        // while a started instance exists.
        var noti: Notifier? = null
            private set

        fun startWithRoom(
            activity: Activity,
            room: Room?,
            deviceList: ArrayList<Device>?,
            done: ((ArrayList<Device>) -> Unit)?
        ) {
            // All three starters use request code 3, so the caller's onActivityResult cannot tell
            // them apart by code.
            activity.startActivityForResult(
                Intent(activity, DeviceExistActivity::class.java).putExtra("extra", room)
                    .putExtra("object", deviceList as Serializable).putExtra("tag", MODE_DEVICE),
                3
            )
            // The callback is stored after the launch call; passing null clears a callback left
            // from an earlier launch.
            setDevicesDoneCallback(done)
        }

        // Leaves both callbacks untouched, so when both are null confirmSelection returns the
        // rules through setResult.
        fun startForRules(activity: Activity, ruleList: ArrayList<Rule>?) {
            activity.startActivityForResult(Intent(activity, DeviceExistActivity::class.java)
                .putExtra("object", ruleList as Serializable).putExtra("tag", MODE_RULE), 3)
        }

        fun startForRulesResult(
            activity: Activity,
            ruleList: ArrayList<Rule>?,
            done: ((ArrayList<Rule>) -> Unit)?
        ) {
            activity.startActivityForResult(Intent(activity, DeviceExistActivity::class.java)
                .putExtra("object", ruleList as Serializable).putExtra("tag", MODE_RULE), 3)
            setRulesDoneCallback(done)
        }

        fun setRulesDoneCallback(done: ((ArrayList<Rule>) -> Unit)?) {
            rulesDoneCallback = done
        }

        fun setDevicesDoneCallback(done: ((ArrayList<Device>) -> Unit)?) {
            devicesDoneCallback = done
        }
    }

    override fun initViews() {
        mode = intent.getIntExtra("tag", MODE_DEVICE)
        if (mode == MODE_RULE) {
            // The rule list arrives under "object", the same key device mode uses for its device
            // list.
            selectedRules = intent.getSerializableExtra("object") as ArrayList<Rule>
            // Rebuilds the checked devices from the rules' macs. A rule whose mac resolves to no
            // device stays in selectedRules but checks no row.
            selectedDevices.addAll(selectedRules.mapNotNull { id3Sdk.getDevice(it.mac) })
        } else {       // MODE_DEVICE
            room = intent.getSerializableExtra("extra") as Room?
            selectedDevices =  intent.getSerializableExtra("object") as ArrayList<Device>
            title = getString(R.string.addDevice)
        }
    }


    /**
     * A rules callback wins over a devices callback, whatever the mode. When a callback runs, the
     * screen stays open behind a loading dialog until dismissLoadingAndFinish or showError ends
     * the wait, and both are reachable through noti. With no callback, the chosen list goes back
     * as RESULT_OK under "object".
     */
    private fun confirmSelection() {
        val rulesDone = rulesDoneCallback
        if (rulesDone != null) {
            showDefaultLoading()
            rulesDone(selectedRules)
        } else {
            val devicesDone = devicesDoneCallback
            if (devicesDone != null) {
                showDefaultLoading()
                devicesDone(selectedDevices)
            } else {
                val intent = Intent()
                if (mode == MODE_RULE) {
                    intent.putExtra("object", selectedRules)
                } else {
                    intent.putExtra("object", selectedDevices)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Used in device mode. Checking a device that already has a room first asks for confirmation:
     * yes adds it, while no only redraws, so the row stays unchecked. Unchecking removes the
     * device at once.
     */
    private fun onDeviceChecked(device: Device, checked: Boolean) {
        if (checked) {
            // while the device moved from another room, show an alertDialog prompts user
            val currentRoom = id3Sdk.getRoom(device)
            if (currentRoom != null) {

                val title = getString(R.string.dialog_title_reminder)
                // Fills the message with the device's current room name, or an empty string when
                // that name is null, and the new-room string.
                val message = getString(R.string.dialog_message_move_device).format(
                    currentRoom.name ?: "",
                    getString(R.string.newRoom)
                )
                CustomDialog.showYesNo(this, title, message, DialogInterface.OnClickListener { _,_ ->
                    if (!selectedDevices.contains(device)) {
                        selectedDevices.add(device)
                    }
                    expandAdapter?.notifyDataSetChanged()
                }, DialogInterface.OnClickListener { _, _ ->
                    expandAdapter?.notifyDataSetChanged()
                })

            } else {
                if (!selectedDevices.contains(device)) {
                    selectedDevices.add(device)
                }
                expandAdapter?.notifyDataSetChanged()
            }
        } else {
            selectedDevices.remove(device)
            expandAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reached through noti.fail; it closes the loading dialog before showing the reminder so the
     * two do not stack.
     */
    private fun showError(msg: String?) {
        dismissLoadingDialog()
        CustomDialog.showReminder(this, msg)
    }

    /**
     * Reached through noti.ok once a callback's work is done.
     */
    internal fun dismissLoadingAndFinish() {
        dismissLoadingDialog()
        finish()
    }

    /**
     * Rebuilds both collections from scratch, so a second call never duplicates groups. For
     * example, with the unassigned room holding devices, rooms A with 2 devices and B with none,
     * and C being edited, the groups are unassigned, then A.
     */
    private fun loadRooms() {
        rooms.clear()
        roomDevices.clear()

        var unassignedRoom = DeviceUtils.createUnassignedRoom(this)
        if (unassignedRoom.devices.isNotEmpty()) {
            rooms.add(unassignedRoom)
            roomDevices.put(unassignedRoom, unassignedRoom.devices)
        }
        val homeRooms = id3Sdk.getRooms()
        // Leaves out the room being edited so its own devices are not offered again.
        homeRooms.remove(room)
        for (item in homeRooms) {
            val list = id3Sdk.getRoomDevices(item.code)
            // Rooms with no devices get no group at all.
            if (list.isNotEmpty()) {
                rooms.add(item)
                roomDevices.put(item, list)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        //若数据为空，则不创建右上角的menu
        if (rooms.isNotEmpty() && menu != null) { // 双重判断
            // Uses item id 2, but onOptionsItemSelected does not check the id.
            val doneItem = menu.add(Menu.NONE, 2, 0, getString(R.string.done))

            doneItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        //这里不要忘记父类的onCreateOptionsMenu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Clearing the statics keeps a later launch from running this instance's callbacks and keeps
     * noti from pointing at a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        noti = null
        rulesDoneCallback = null
        devicesDoneCallback = null
    }

    /**
     * Any options item, not only the done item, runs confirmSelection before the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        confirmSelection()
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Rebuilt on every start, so ok and fail always act on the instance that is showing.
        noti = object : Notifier {
            override var ok: (() -> Unit)? = {
                dismissLoadingAndFinish()
            }
            override var fail: ((String?) -> Unit)? = {
                // show warning
                showError(it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_exist
    }

    override fun getItemLayoutId(): Int {
        // Rows come from the expand adapter's own two layouts, not from a single item layout.
        return 0
    }

    override fun setupRecyclerView() {
        getRecyclerView().setLayoutManager(getLayoutManager())
        val itemDecoration = getItemDecoration()
        if (itemDecoration != null) {
            getRecyclerView().addItemDecoration(itemDecoration)
        }
        // The adapter is created and wrapped before loadRooms, and setList then gives it the
        // groups built there.
        expandAdapter = getExpandAdapter()
        getRecyclerView().setAdapter(WrapperAdapter(this, expandAdapter))
        loadRooms()
        expandAdapter?.setList(rooms, roomDevices, true)
    }

    /**
     * 判断item可见才滑动
     * @param isVisible true 要移动  false -> 不移动
     * */
    private fun autoScrollToItem(itemView: View, position: Int, isVisible: Boolean, hasAngle: Boolean) {
        val recyclerView = binding?.recyclerView!!.recyclerView
        val location = IntArray(2)
        itemView.getLocationInWindow(location)

        val bottomVisible = recyclerView.bottom - recyclerView.paddingBottom
        val layoutManager = recyclerView.layoutManager as ScrollSpeedLinearLayoutManger
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()//可见的最后一项下标
        val visibleCount = lastVisibleItemPosition - 1
        if (isVisible) {
            if (hasAngle) {
                if (location[1] + 764 > bottomVisible) {

                    if (position == visibleCount) {

                        //向上滑动
                        val animator = ValueAnimator.ofInt(135)
                        animator.duration = 800
                        animator.interpolator = LinearInterpolator()
                        // Each frame scrolls by what the value grew since the last frame, so 135
                        // px in all.
                        var scrolled = 0
                        animator.addUpdateListener { animation ->
                            recyclerView.smoothScrollBy(0, (animation.animatedValue as Int) - scrolled)
                            scrolled = animation.animatedValue as Int
                        }
                        animator.start()
                    } else {
                        recyclerView.smoothScrollToPosition(position + 2)
                    }
                }
            } else {
                if (location[1] + 382 > bottomVisible) {
                    recyclerView.smoothScrollToPosition(position + 1)
                }
            }
        }
    }

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        // Rows here never use this base model, because the expand adapter builds its own
        // DeviceExistItemXmlModel for each row.
        return BaseXmlModel()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return ScrollSpeedLinearLayoutManger(this)
    }

    override fun initListeners() {

    }

    /**
     * Rooms are headers; a device row toggles its check. In rule mode a checked device also shows
     * its bar, whose listener writes the device's rule: both rails for a top-down/bottom-up blind,
     * an angle for a device set in degrees, else a position (with its angle where it has one).
     */
    fun getExpandAdapter(): ExpandAdapter<*> {
        // Parent rows are room headers and child rows are devices. Each bind makes a fresh model,
        // so every redraw reads the latest selection.
        return object : ExpandAdapter<BaseBindingViewHolder>() {
            override fun onCreateParentViewHolder(parent: ViewGroup?, viewType: Int): BaseBindingViewHolder =
                ParentViewHolder(BindingInflater.inflate(LayoutInflater.from(this@DeviceExistActivity), R.layout.item_device_exist_group, parent, false))

            override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): BaseBindingViewHolder =
                ChildViewHolder(BindingInflater.inflate(LayoutInflater.from(this@DeviceExistActivity), R.layout.item_device_exist_child, parent, false))

            override fun onBindParentViewHolder(holder: BaseBindingViewHolder?, item: Any?, isExpanded: Boolean, position: Int, indent: Int) {
                val model = DeviceExistItemXmlModel()
                // An item that is not a Room shows a null group name.
                model.groupName.set((item as? Room)?.name)
                model.expanded.set(isExpanded)
                (holder?.binding as ItemDeviceExistGroupBinding?)?.model = model
                holder?.binding?.executePendingBindings()
            }

            override fun onBindChildViewHolder(holder: BaseBindingViewHolder?, item: ExpandItem?, position: Int) {
                // A child that is not a Device is left unbound.
                val device = item?.child as? Device ?: return
                val binding = holder?.binding as ItemDeviceExistChildBinding?
                val model = DeviceExistItemXmlModel()
                // The check state is read at bind time, and the click passes its inverse, so each
                // click toggles against the state the row was last drawn with.
                val checked = selectedDevices.contains(device)
                model.image.set(ImageLoader.load(this@DeviceExistActivity, device.deviceLogo, ImageLoader.getDefaultDeviceLogo()))
                model.name.set(DeviceUtils.getDeviceShortName(device))
                model.checked.set(checked)
                model.setChildItemClick {
                    if (mode == MODE_RULE) onRuleDeviceChecked(device, !checked) else onDeviceChecked(device, !checked)
                }
                // Hides the divider on the list's last row and on a device followed by a header.
                // For example, in [Room, d1, d2, Room, d3], only d1 shows a divider.
                model.showDivider.set(position != itemCount - 1 && !getItem(position + 1).isParent)
                model.showStatus.set(mode == MODE_RULE && checked)
                binding?.model = model
                if (mode == MODE_RULE && checked && binding != null) {
                    // The Ref is shared with the listener so both work on the same rule. It is an
                    // existing rule found by mac, or else a new one carrying the device's mac and
                    // type that is not yet in selectedRules.
                    val rule = Ref.ObjectRef<Rule>()
                    rule.element = selectedRules.firstOrNull { it.mac == device.mac }
                        ?: Rule().apply { mac = device.mac; deviceType = device.deviceType }
                    // Reads a command's data through Float and truncates it, so "37.5" gives 37; a
                    // missing command gives 0.
                    val value = { name: String -> rule.element.getCmd(name)?.data?.toString()?.toFloat()?.toInt() ?: 0 }
                    model.position.set(value(if (DeviceUtils.isSpecialBlind(device)) "targetPosition_T" else "targetPosition"))
                    model.bottomPosition.set(value("targetPosition_B"))
                    model.angle.set(value("targetAngle"))
                    // A top-down/bottom-up blind gets two rails, a plug gets a ratio, and every
                    // other device gets a position listener that is told whether it has an angle,
                    // is a sensor, or is wireless mode C.
                    val listener = when {
                        DeviceUtils.isSpecialBlind(device) -> SeekBarDualPositionListener(rule, model, this@DeviceExistActivity)
                        DeviceUtils.isPlugDevice(device) -> SeekBarRatioListener(rule, true, model, this@DeviceExistActivity, false, device)
                        else -> SeekBarPositionListener(
                            rule, model, device.getCmd("type")?.data, DeviceUtils.isAngleDevice(device),
                            DeviceUtils.isSensorDevice(device), this@DeviceExistActivity, DeviceUtils.isWirelessModeC(device), device, holder
                        )
                    }
                    // Pending bindings are applied first so the bar already shows the model's
                    // values before the listener is attached and run.
                    binding.executePendingBindings()
                    binding.seekBar.setOnProgressChangedListener(listener)
                    // Runs the listener once at the bar's current value, without any touch.
                    listener.onProgressChanged(binding.seekBar)
                    // A device just checked gets its rule at the bar's value, as a drag would
                    // give it.
                    if (rule.element !in selectedRules) listener.onStopTrackingTouch(binding.seekBar)
                }
                // Applies bindings for every child row, including those that skipped the rule
                // block.
                binding?.executePendingBindings()
            }
        }
    }

    /** In rule mode a device is checked without moving it from its room; unchecked, its rule goes too. */
    private fun onRuleDeviceChecked(device: Device, checked: Boolean) {
        if (checked) {
            // The rebind after this adds no rule yet; the bind of the newly checked row creates it
            // through onStopTrackingTouch.
            if (!selectedDevices.contains(device)) selectedDevices.add(device)
        } else {
            selectedDevices.remove(device)
            selectedRules.removeAll { it.mac == device.mac }
        }
        expandAdapter?.notifyDataSetChanged()
    }

    override fun getRecyclerView(): SuperRecyclerView {
        // Throws if it is called before the binding exists.
        return binding?.recyclerView!!
    }
}
