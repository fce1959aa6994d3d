/*
 * Lets the user pick one device or one scene and then opens the timer setup screen for that
 * choice. The "tag" intent extra chooses the mode. Device mode shows an expandable list of rooms
 * and their devices built by loadRoomDevices. Scene mode fills the base adapter with the SDK's
 * scenes. Row clicks keep a single selection, and the Next button launches the matching
 * TimerSettingActivity. initViews must run before initListeners, createModel and
 * setupRecyclerView, because they all branch on tagType, which stays -1 until then and would pick
 * the scene branch.
 */
package com.solmeno.id3.ui.module.timer

import android.view.LayoutInflater
import androidx.collection.ArrayMap
import androidx.databinding.ViewDataBinding
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Scene
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.databinding.ActivityTimerAddBinding
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBinding
import com.solmeno.id3.ui.databinding.ItemDeviceExistGroupBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddXmlModel
import com.libra.superrecyclerview.expand.ExpandAdapter
import com.libra.superrecyclerview.expand.ExpandItem
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader

class TimerAddActivity : BaseSingleRecyclerViewActivity<ActivityTimerAddBinding>() {
    /**
     * Set to true only by a device row click, and it gates the device launch in goToTimerSetting.
     */
    private var deviceSelected = false

    override fun getLayoutId(): Int = R.layout.activity_timer_add
    override fun getItemLayoutId(): Int = R.layout.item_device_scene_choose

    override fun getRecyclerView(): androidx.recyclerview.widget.RecyclerView = binding!!.recyclerView

    override fun getLayoutManager(): androidx.recyclerview.widget.RecyclerView.LayoutManager =
        androidx.recyclerview.widget.LinearLayoutManager(this)

    private var expandAdapter: ExpandAdapter<*>? = null
    /**
     * Any value other than the device tag, including this initial -1, is treated as scene mode.
     */
    private var tagType = -1
    /**
     * Adapter position of the chosen scene, where -1 means none; goToTimerSetting reads the
     * adapter item at this position.
     */
    private var selectedScenePosition = -1
    private val rooms = ArrayList<Room>()
    /**
     * Keys are Room objects, either the unassigned room or SDK rooms, and values are their device
     * lists; the rooms list supplies the group order to setList.
     */
    private val roomDevices = ArrayMap<Any, List<*>>()
    /**
     * Holds at most one device, because the click handler clears the list before adding.
     */
    private var selectedDevices = ArrayList<Device>()
    private var selectedScenes = ArrayList<Scene>()

    private val xmlModel by lazy { TimerAddXmlModel() }

    override fun initViews() {
        // A missing extra falls back to device mode.
        tagType = intent.getIntExtra("tag", getDeviceTag())
        if (tagType == getDeviceTag()) {
            title = getString(R.string.add_new_device_timer)
        } else {
            title = getString(R.string.add_new_scene_timer)
        }
    }

    override fun initListeners() {
        if (tagType == getDeviceTag()) {
            // sceneMode is changed only in device mode; in scene mode it keeps the model's
            // default.
            xmlModel.sceneMode.set(false)
        }
        xmlModel.setNextClick { v -> onNextClick(v) }
        binding?.model = xmlModel
    }

    override fun createModel(position: Int, item: Any?, binding: androidx.databinding.ViewDataBinding): com.solmeno.id3.ui.base.BaseXmlModel {
        // In device mode the rows are bound by the expand adapter instead, so a plain model is
        // enough here.
        if (tagType == getDeviceTag()) return com.solmeno.id3.ui.base.BaseXmlModel()
        val model = com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddItemXmlModel()
        item?.let { any ->
            val scene = any as Scene
            model.name.set(scene.getSceneName())
            model.image.set(ImageLoader.load(this, scene.getSceneLogo(), ImageLoader.getScenePicType()))
            // Checked state is recomputed from selectedScenes on every bind, so a full refresh
            // after a click moves the checkmark.
            if (selectedScenes.contains(scene)) model.checked.set(true) else model.checked.set(false)
            model.setChildItemClick { v -> onSceneClick(scene, position, v) }
        }
        return model
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Device mode replaces the base adapter with the wrapped expand adapter after super has
        // run. loadRoomDevices must fill rooms and roomDevices before setList receives them.
        if (tagType == getDeviceTag()) {
            getRecyclerView().layoutManager = getLayoutManager()
            getItemDecoration()?.let { getRecyclerView().addItemDecoration(it) }
            expandAdapter = createExpandAdapter()
            getRecyclerView().adapter = com.libra.superrecyclerview.WrapperAdapter(this, expandAdapter)
            loadRoomDevices()
            expandAdapter?.setList(rooms, roomDevices, true)
            rooms.isEmpty()
        } else {
            // Scene mode lists every scene from the SDK in the base adapter.
            requireAdapter().replaceAll(id3Sdk.scenes)
            requireAdapter().items!!.isEmpty()
        }
    }

    private fun onSceneClick(scene: Scene, position: Int, v: android.view.View) {
        // Clearing first keeps the selection single. Refreshing the whole list unchecks the row
        // chosen before.
        selectedScenes.clear()
        selectedScenes.add(scene)
        selectedScenePosition = position
        requireAdapter().notifyDataSetChanged()
    }

    private fun onNextClick(v: android.view.View) {
        goToTimerSetting()
    }

    private fun goToTimerSetting() {
        // The two checks are independent, but scene clicks exist only in scene mode and device
        // clicks only in device mode, so one launch at most happens. With nothing chosen, Next
        // does nothing.
        if (selectedScenePosition != -1) {
            val scene = requireAdapter().getItem(selectedScenePosition) as Scene
            TimerSettingActivity.startForScene(this, null, scene)
        }
        if (selectedDevices.size > 0 && deviceSelected) {
            val device = selectedDevices[0]
            TimerSettingActivity.startForDevice(this, null, device)
        }
    }

    // Groups devices by room, starting with the room of unassigned devices; empty rooms are skipped
    private fun loadRoomDevices() {
        rooms.clear()
        roomDevices.clear()
        val unassigned = DeviceUtils.createUnassignedRoom(this)
        if (!unassigned.getDevices().isEmpty()) {
            rooms.add(unassigned)
            roomDevices.put(unassigned, unassigned.getDevices())
        }
        for (room in id3Sdk.rooms) {
            // Devices are looked up by the room's code; rooms with none are left out of both
            // collections.
            val devices = id3Sdk.getDevicesByRoom(room.getCode())
            if (!devices.isEmpty()) {
                rooms.add(room)
                roomDevices.put(room, devices)
            }
        }
        // The content area is hidden when no room, including the unassigned one, has devices.
        if (rooms.isEmpty()) binding?.layoutContent?.visibility = android.view.View.GONE else binding?.layoutContent?.visibility = android.view.View.VISIBLE
    }

    private fun createExpandAdapter(): ExpandAdapter<*> {
        return object : ExpandAdapter<BaseBindingViewHolder>() {
            override fun onCreateParentViewHolder(parent: android.view.ViewGroup?, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@TimerAddActivity), R.layout.item_device_exist_group, parent, false)
                return object : BaseBindingViewHolder(binding) {
                    override fun createModel(position: Int, item: Any?): com.solmeno.id3.ui.base.BaseXmlModel = com.solmeno.id3.ui.base.BaseXmlModel()
                    override fun bind(position: Int, item: Any?) {}
                }
            }

            override fun onCreateChildViewHolder(parent: android.view.ViewGroup?, viewType: Int): BaseBindingViewHolder {
                val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@TimerAddActivity), R.layout.item_device_exist_child, parent, false)
                return object : BaseBindingViewHolder(binding) {
                    override fun createModel(position: Int, item: Any?): com.solmeno.id3.ui.base.BaseXmlModel = com.solmeno.id3.ui.base.BaseXmlModel()
                    override fun bind(position: Int, item: Any?) {}
                }
            }

            override fun onBindParentViewHolder(holder: BaseBindingViewHolder?, item: Any?, isExpanded: Boolean, position: Int, rawPosition: Int) {
                val model = DeviceExistItemXmlModel()
                // A null item is also handled as a room header, so its group name is set to null.
                val isRoom = item == null || item is Room
                if (isRoom) {
                    model.groupName.set((item as? Room)?.getName())
                    model.expanded.set(isExpanded)
                }
                (holder?.binding as ItemDeviceExistGroupBinding?)?.model = model
                holder?.binding?.executePendingBindings()
            }

            override fun onBindChildViewHolder(holder: BaseBindingViewHolder?, item: ExpandItem?, position: Int) {
                val model = DeviceExistItemXmlModel()
                item?.let { exp ->
                    val device = exp.child as Device
                    model.image.set(ImageLoader.load(this@TimerAddActivity, device.getDeviceLogo(), ImageLoader.getDevicePicType()))
                    model.name.set(DeviceUtils.getDeviceShortName(device))
                    // Checked state comes from selectedDevices on each bind, so the refresh in the
                    // click handler updates every row.
                    if (selectedDevices.contains(device)) model.checked.set(true) else model.checked.set(false)
                    DeviceUtils.isSensorDevice(device)
                    // Sets deviceSelected, replaces the single selection with this device and
                    // refreshes the whole adapter.
                    model.setChildItemClick { v ->
                        deviceSelected = true
                        selectedDevices.clear()
                        selectedDevices.add(device)
                        expandAdapter?.notifyDataSetChanged()
                    }
                    model.showStatus.set(false)
                    // position counts headers and children in one flat list. A child gets no
                    // divider when it is the last row or the next row is a group header. For
                    // example, with header 0, devices 1 and 2, and header 3, device 1 shows a
                    // divider and device 2 does not.
                    if (position == expandAdapter!!.itemCount - 1) {
                        model.showDivider.set(false)
                    } else {
                        val next = expandAdapter!!.getItem(position + 1)
                        if (next.isParent) model.showDivider.set(false) else model.showDivider.set(true)
                    }
                }
                (holder?.binding as ItemDeviceExistChildBinding?)?.model = model
                holder?.binding?.executePendingBindings()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        // Closes this screen only when request code 4 returns RESULT_OK; other results are
        // ignored.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 4) finish()
    }

    companion object {
        /**
         * These values travel as the "tag" extra and are compared against tagType.
         */
        private const val TAG_DEVICE = 0
        private const val TAG_SCENE = 1

        fun getDeviceTag(): Int = TAG_DEVICE
        fun getSceneTag(): Int = TAG_SCENE

        /**
         * Each starter puts its mode's tag in the intent so that initViews picks the matching
         * title and list.
         */
        fun startDeviceTimer(activity: android.app.Activity) {
            activity.startActivity(android.content.Intent(activity, TimerAddActivity::class.java).putExtra("tag", getDeviceTag()))
        }

        fun startSceneTimer(activity: android.app.Activity) {
            activity.startActivity(android.content.Intent(activity, TimerAddActivity::class.java).putExtra("tag", getSceneTag()))
        }
    }
}
