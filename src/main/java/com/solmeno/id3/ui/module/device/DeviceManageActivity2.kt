/*
 * Shows the current home's devices grouped under collapsible room headers and lets the user drag a
 * device up or down within its room to reorder it. rebuildItems fills four shared collections:
 * rooms, the devices of each room, the flat list of rows, and the position of each room's first
 * device. The expandable adapter is loaded from those collections, and drag callbacks read the
 * flat list and positions to work out which room's list to reorder. Each completed swap writes the
 * room's new order back into the home's full device list through id3Sdk.setDevices.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceManageBinding
import com.solmeno.id3.ui.databinding.ItemDeviceManagerBinding
import com.solmeno.id3.ui.databinding.ItemDeviceManagerRoomBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel
import com.solmeno.id3.ui.module.home.DeviceAddView
import com.libra.superrecyclerview.WrapperAdapter
import com.libra.superrecyclerview.expand.ExpandAdapter
import com.libra.superrecyclerview.expand.ExpandItem
import com.libra.superrecyclerview.helper.ItemTouchHelperAdapter
import com.libra.superrecyclerview.helper.OnStartDragListener
import com.smarthome.app.amigoconnect.R
import java.util.Collections
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader

/**
 * Doubles as the drag starter for its rows. The touch helper is reached only through onStartDrag,
 * which is called from both the long-click listener and the drag handle.
 */
class DeviceManageActivity2 : BaseSingleRecyclerViewActivity<ActivityDeviceManageBinding>(), OnStartDragListener {
    companion object {
        fun launch(activity: Activity) {
            val starter = Intent(activity, DeviceManageActivity2::class.java)
            activity.startActivity(starter)
        }
    }

    /**
     * Read once in initViews and used afterwards for the add button, the frame layout and the
     * order control of each device row.
     */
    private var isShared = false

    private var itemTouchHelper: ItemTouchHelper? = null
    private var expandAdapter: ExpandAdapter<*>? = null
    /**
     * Set in onPause so that only a return to the screen triggers a reload. The first onResume
     * skips it because setupRecyclerView has already loaded the list.
     */
    private var paused = false
    private val rooms: ArrayList<Room> = ArrayList()
    /**
     * Keyed by Room objects. Each value is the same list handed to the adapter, so a drag swaps
     * entries inside the list the adapter shows.
     */
    private val roomDevices: ArrayMap<Any, List<*>> = ArrayMap()
    /**
     * Maps each room to the flat index of its first device, which is the row right after the
     * room's header.
     */
    private val roomPositions: ArrayMap<Any, Int> = ArrayMap()
    /**
     * Mirrors the adapter's row order: each room header followed by its devices. Drag positions
     * index straight into it.
     */
    private var flatItems: ArrayList<Any> = ArrayList()
    /**
     * Points at whichever room list the current drag is reordering. It is reassigned on every move
     * step.
     */
    private var orderedItems: ArrayList<Any> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_device_manage

    override fun getItemLayoutId(): Int = 0

    override fun getRecyclerView(): RecyclerView = binding!!.recyclerView

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel = BaseXmlModel()

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun initViews() {
        isShared = DeviceUtils.isCurrentHomeShared()
    }

    override fun initListeners() {
    }

    override fun initData() {
        if (isShared) {
            binding?.btnAdd?.visibility = View.GONE
        } else {
            binding?.btnAdd?.visibility = View.VISIBLE
        }
        // The listener is attached even when the button is hidden for a shared home.
        binding?.btnAdd?.setOnClickListener(this::onAddClick)
    }

    /**
     * The order matters. The adapter must be installed before initItemTouchHelper, which casts the
     * RecyclerView's adapter to WrapperAdapter, and rebuildItems must fill the collections before
     * setList hands them over.
     */
    override fun setupRecyclerView() {
        getRecyclerView().layoutManager = getLayoutManager()
        getItemDecoration()?.let { getRecyclerView().addItemDecoration(it) }
        expandAdapter = createExpandAdapter()
        getRecyclerView().adapter = WrapperAdapter(this, expandAdapter)
        rebuildItems()
        expandAdapter?.setList(this.rooms, roomDevices, true)
        initItemTouchHelper()
    }

    override fun onDeviceAdded(mac: String?, deviceType: String?) {
        rebuildItems()
        expandAdapter?.setList(rooms, roomDevices, true)
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            paused = false
            rebuildItems()
            expandAdapter?.setList(rooms, roomDevices, true)
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // Throws if called with a null holder.
        itemTouchHelper?.startDrag(viewHolder!!)
    }

    private fun onAddClick(view: View) {
        DeviceAddView(this).showDeviceDialog()
    }

    private fun initItemTouchHelper() {
        val adapter = getRecyclerView().adapter as WrapperAdapter

        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Allows vertical dragging only; zero swipe flags means rows are never swiped away.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                    adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper!!.attachToRecyclerView(getRecyclerView())

        adapter.setItemTouchHelperAdapter(object : ItemTouchHelperAdapter {
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                // A room header at fromPosition is not a Device, so dragging a header returns
                // false and nothing moves.
                val item = flatItems[fromPosition]
                val device = item as? Device ?: return false
                // A device with no room falls back to the unassigned room, matching where
                // rebuildItems placed it.
                val room = id3Sdk.getRoom(device) ?: DeviceUtils.createUnassignedRoom(this@DeviceManageActivity2)
                // adapter positions are shifted to indices inside the room's own device list
                val offset = roomPositions[room] as Int
                orderedItems = roomDevices[room] as ArrayList<Any>
                return moveItem(fromPosition - offset, toPosition - offset)
            }

            override fun onItemDismiss(position: Int) {
            }
        })
    }

    /**
     * Rebuilds every collection from scratch so that reloads after resume or an added device do
     * not keep stale rows. The unassigned room always comes first, followed by the home's rooms in
     * id3Sdk order.
     */
    private fun rebuildItems() {
        rooms.clear()
        roomDevices.clear()
        roomPositions.clear()
        flatItems.clear()

        // The unassigned group is listed only when it holds devices, and the same rule skips empty
        // rooms below.
        val unassignedRoom = DeviceUtils.createUnassignedRoom(this)
        val unassignedDevices = unassignedRoom.devices
        if (unassignedDevices.isNotEmpty()) {
            rooms.add(unassignedRoom)
            roomDevices[unassignedRoom] = unassignedDevices
            flatItems.add(unassignedRoom)
            // Recorded after the header is added, so the value is the first device's index. With
            // two unassigned devices, the header sits at 0, this stores 1, and the devices fill 1
            // and 2. The next room's header lands at 3 and its position is stored as 4.
            roomPositions[unassignedRoom] = flatItems.size
            flatItems.addAll(unassignedDevices)
        }

        for (room in id3Sdk.rooms) {
            val devices = id3Sdk.getRoomDevices(room.code)
            if (devices.isNotEmpty()) {
                rooms.add(room)
                roomDevices[room] = devices
                flatItems.add(room)
                roomPositions[room] = flatItems.size
                flatItems.addAll(devices)
            }
        }

        // With nothing to list, the RecyclerView is hidden. The frame layout is toggled only for a
        // shared home.
        if (rooms.isEmpty()) {
            getRecyclerView().visibility = View.GONE
            if (isShared) {
                binding?.frameLayout?.visibility= View.GONE
            }
        }else{
            getRecyclerView().visibility = View.VISIBLE
            if (isShared) {
                binding?.frameLayout?.visibility= View.VISIBLE
            }
        }
    }

    private fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // ItemTouchHelper calls onMove once per step while the row passes its neighbours, so
        // swapping two entries is enough to follow a drag. The home's whole list is saved through
        // setDevices on every step, the room's devices taking their new order among the others.
        // A device moves among its own room's devices only.
        if (toPosition !in orderedItems.indices) return false
        // Changes the room's list in place, and that list is the one the adapter holds.
        Collections.swap(orderedItems, fromPosition, toPosition)
        val devices = id3Sdk.devices
        val moved = orderedItems.filter { it in devices }
        // Writes the room's devices back into the same slots they already held in the home list,
        // in their new order. Devices from other rooms keep their places. For example, with home
        // list [A, X, B] and room list swapped to [B, A], slots 0 and 2 receive B and A, giving
        // [B, X, A].
        devices.indices.filter { devices[it] in moved }.forEachIndexed { i, slot -> devices[slot] = moved[i] as Device }
        id3Sdk.setDevices(devices)
        return true
    }

    private fun openDeviceSettings(device: Device) {
        DeviceSettingActivity.start(this, device)
    }

    private fun createExpandAdapter(): ExpandAdapter<*> = object : ExpandAdapter<BaseBindingViewHolder>() {
        override fun onCreateParentViewHolder(parent: ViewGroup?, viewType: Int): BaseBindingViewHolder {
            val binding = BindingInflater.inflate<ItemDeviceManagerRoomBinding>(
                    LayoutInflater.from(this@DeviceManageActivity2),
                    R.layout.item_device_manager_room,
                    parent,
                    false
            )
            return object : RoomItemViewHolder(binding) {
                override fun bind(position: Int, obj: Any?) {
                }

                override fun createModel(position: Int, `object`: Any?) = BaseXmlModel()
            }
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): BaseBindingViewHolder {
            val binding = BindingInflater.inflate<ItemDeviceManagerBinding>(LayoutInflater.from(this@DeviceManageActivity2), R.layout.item_device_manager, parent, false)
            return object : DeviceItemViewHolder(binding) {
                override fun bind(position: Int, obj: Any?) {
                }

                override fun createModel(position: Int, `object`: Any?) = BaseXmlModel()
            }
        }

        // Room rows get a fresh model on each bind, carrying the name and expanded state only when
        // the item is a Room.
        override fun onBindParentViewHolder(holder: BaseBindingViewHolder?, item: Any?, isExpanded: Boolean, position: Int, indent: Int) {
            val model = DeviceManageItemXmlModel()
            if (item is Room) {
                model.name.set(item.name)
                model.expanded.set(isExpanded)
            }
            (holder?.binding as ItemDeviceManagerRoomBinding?)?.model = model
            holder?.binding?.executePendingBindings()
        }

        override fun onBindChildViewHolder(holder: BaseBindingViewHolder?, item: ExpandItem?, position: Int) {
            val model = DeviceManageItemXmlModel()
            // The drag handle inside the row. It may be absent, so its touch listener is set only
            // when it is found.
            val view = holder?.itemView?.findViewById<ImageView>(R.id.drag)
            if (item != null) {
                val device = item.child as Device
                if (holder is DeviceItemViewHolder) {
                    // Records which room the bound device belongs to, using the same lookup that
                    // onItemMove uses.
                    holder.room = id3Sdk.getRoom(device)
                }
                with(model) {
                    logo.set(ImageLoader.load(this@DeviceManageActivity2, device.deviceLogo, ImageLoader.getDefaultDeviceLogo()))
                    name.set(DeviceUtils.getDeviceShortName(device))
                    settingClick = View.OnClickListener { openDeviceSettings(device) }
                    orderClick = View.OnLongClickListener {
                        onStartDrag(holder)
                        true
                    }
                    // Starts a drag as soon as the handle is pressed, without waiting for a long
                    // press. Returning false lets the touch keep reaching other listeners.
                    view?.setOnTouchListener { v, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> onStartDrag(holder)
                            MotionEvent.ACTION_UP -> v.performClick()
                        }
                        false
                    }
                    // The divider is hidden on the last row and above the next room's header, so
                    // it only appears between two devices of the same room.
                    if (position == expandAdapter!!.itemCount - 1) {
                        showDivider.set(false)
                    } else {
                        val nextItem = expandAdapter!!.getItem(position + 1)
                        if (nextItem.isParent) {
                            showDivider.set(false)
                        } else {
                            showDivider.set(true)
                        }
                    }
                    // The order control's visibility follows isShared directly.
                    showOrder.set(this@DeviceManageActivity2.isShared)
                }
            }
            (holder?.binding as ItemDeviceManagerBinding?)?.model = model
            holder?.binding?.executePendingBindings()
        }
    }

    open inner class RoomItemViewHolder(binding: ViewDataBinding) : BaseBindingViewHolder(binding) {
        override fun createModel(position: Int, `object`: Any?) = BaseXmlModel()
    }

    open inner class DeviceItemViewHolder(binding: ViewDataBinding) : BaseBindingViewHolder(binding) {
        /**
         * Set during child binding; it stays null for a holder that has not yet bound a device.
         */
        var room: Room? = null
        override fun createModel(position: Int, `object`: Any?) = BaseXmlModel()
    }
}
