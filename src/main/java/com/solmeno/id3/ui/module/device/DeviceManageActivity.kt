/*
 * Shows the current home's devices grouped under room header rows in one reorderable list, and
 * offers an add menu for hubs and devices. onStart builds a flat list of Room and Device objects,
 * the adapter picks a holder per row type, and each holder builds its row model through
 * createDeviceModel or createRoomModel. Dragging a device row goes through the ItemTouchHelper
 * made in setupRecyclerView to moveItem, which swaps the rows and writes the new device order back
 * to id3Sdk. isShared hides the add button and toggles the order handles and the frame layout.
 */
package com.solmeno.id3.ui.module.device

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityDeviceManageBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.view.BottomMenuDialog
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.WrapperAdapter
import com.libra.superrecyclerview.helper.ItemTouchHelperAdapter
import com.libra.superrecyclerview.helper.OnStartDragListener
import com.libra.superrecyclerview.helper.SimpleItemTouchHelperCallback
import com.orhanobut.logger.Logger
import com.smarthome.app.amigoconnect.R
import java.util.Collections
import kotlin.math.max
import kotlin.math.min
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils

class DeviceManageActivity : BaseSingleRecyclerViewActivity<ActivityDeviceManageBinding>(),
    OnStartDragListener {

    override fun getLayoutId(): Int = R.layout.activity_device_manage

    override fun getItemLayoutId(): Int = R.layout.item_device_manager

    private val roomLayoutId: Int
        get() = R.layout.item_device_manager_room

    /**
     * initData reads this, so initViews has to run first for the add button to match the home.
     */
    private var isShared: Boolean = false

    /**
     * Null until setupRecyclerView runs; before that, onStartDrag does nothing.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getRecyclerView(): RecyclerView = binding?.recyclerView!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun initBaseAdapter(): BaseAdapter {
        return object : BaseAdapter() {
            /**
             * Room rows get type 1 and every other item gets type 2; onCreateViewHolder picks the
             * layout and holder from these two values.
             */
            override fun getItemViewType(position: Int): Int {
                return if (getItem(position) is Room) {
                    1
                } else 2
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                val holder: BaseBindingViewHolder =
                    if (viewType == 1) {
                    val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@DeviceManageActivity), roomLayoutId, parent, false)
                        RoomItemViewHolder(binding)
                    } else {
                        val binding = BindingInflater.inflate<ViewDataBinding>(LayoutInflater.from(this@DeviceManageActivity), getItemLayoutId(), parent, false)
                        DeviceItemViewHolder(binding)
                    }
                // The inherited viewHolder field only ever holds the most recently created holder.
                viewHolder = holder
                return viewHolder!!
            }
        }
    }

    /**
     * A bare model; the two holder classes below override createModel to build the real room and
     * device models.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        return DeviceManageItemXmlModel()
    }

    override fun initViews() {
        isShared = DeviceUtils.isCurrentHomeShared()
    }

    override fun initData() {
        if (isShared) {
            binding?.btnAdd?.visibility = View.GONE
        } else {
            binding?.btnAdd?.visibility = View.VISIBLE
        }

        binding?.btnAdd?.setOnClickListener { showAddMenu() }
    }

    override fun initListeners() {
    }

    private fun showAddMenu() {
        // Checked before the menu opens, so at the limit none of the add options are offered.
        if (DeviceUtils.isRoomLimitReached()) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_device))
            return
        }

        BottomMenuDialog.Builder()
            .setTitle(
                getString(R.string.add),
                ResourceUtils.getDrawable(this, R.drawable.ic_back)
            )
            .addItem(
                getString(R.string.device)
            ) { _ ->
                val home = id3Sdk.currentHome
                val hosts = id3Sdk.getHostList(home?.code)
                // With no hubs the user is asked to add one; with hubs, device adding opens only
                // if at least one of them is online.
                if (hosts.size == 0) {
                    val title = getString(R.string.dialog_title_attention)
                    val message = getString(R.string.dialog_message_addhub)
                    CustomDialog.showOkCancel(this, title, message) { _, _ ->
                        HubAddActivity.start(this)
                    }
                } else {
                    // One online hub is enough, so the loop stops at the first.
                    var isOnline = false
                    for (host in hosts) {
                        if (host.isOnline) {
                            isOnline = true
                            break
                        }
                    }
                    if (isOnline) {
                        DeviceAddActivity.start(this)
                    } else {
                        val title = getString(R.string.dialog_title_attention)
                        val message = getString(R.string.dialog_message_hub_all_offline)
                        CustomDialog.showInfo(this, title, message)
                    }
                }
            }
            .addItem(getString(R.string.wifiReceiver)) { _ ->
                DeviceAddWifiModuleActivity.start(this)
            }
            .addItem(getString(R.string.wifiCurtain)) { _ ->
                DeviceAddWifiCurtainActivity.launch(this)
            }
            .addItem(getString(R.string.wifi_tubular_motor)) { _ ->
                DeviceAddWifiTubularMotorActivity.launch(this)
            }
            .build()
            .show(supportFragmentManager)
    }

    /**
     * Create the model for the device item
     */
    private fun createDeviceModel(position: Int, item: Any?, viewHolder: DeviceItemViewHolder?): BaseXmlModel {
        val model = DeviceManageItemXmlModel()
        // Looked up on the holder's item view; with no holder this is null and no touch listener
        // is set.
        val dragImageView = viewHolder?.itemView?.findViewById<ImageView>(R.id.drag)


        if (item is Device) {
            viewHolder?.room = id3Sdk.getRoom(item)

            val url = item.deviceLogo
            model.logo.set(ImageLoader.load(this, url, ImageLoader.getDefaultDeviceLogo()))
            model.name.set(DeviceUtils.getDeviceShortName(item))

            model.setSettingClick {
                openDeviceSettings(item)
            }
            model.setOrderClick {
                // Returning true marks the order action as handled.
                onStartDrag(viewHolder!!)
                true
            }

            // Touching the handle starts the drag at once; returning false leaves the event to the
            // view's other handlers.
            dragImageView?.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> onStartDrag(viewHolder!!)
                    MotionEvent.ACTION_UP -> v.performClick()
                }
                false
            }

            // A divider is drawn only between two device rows. In [Room, D, D, Room, D], row 1
            // gets one, row 2 does not (a Room follows) and row 4 does not (it is last).
            if (position == requireAdapter().itemCount - 1) {
                model.showDivider.set(false)
            } else {
                if (requireAdapter().getItem(position + 1) is Room) {
                    model.showDivider.set(false)
                } else {
                    model.showDivider.set(true)
                }
            }

            model.showOrder.set(isShared)
        }
        return model
    }

    /**
     * Create the model for the room item
     */
    private fun createRoomModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = DeviceManageItemXmlModel()
        if (item is Room) {
            model.name.set(item.name)
            // Header rows never draw a divider; a non-Room item yields an empty model.
            model.showDivider.set(false)
        }

        return model
    }

    inner class DeviceItemViewHolder(binding: ViewDataBinding) : BaseBindingViewHolder(binding) {
        /**
         * Set to the bound device's room each time createDeviceModel runs for this holder.
         */
        var room: Room? = null
        override fun createModel(position: Int, any: Any?): BaseXmlModel {
            return this@DeviceManageActivity.createDeviceModel(position, any, this)
        }
    }

    inner class RoomItemViewHolder(binding: ViewDataBinding) : BaseBindingViewHolder(binding) {
        override fun createModel(position: Int, any: Any?): BaseXmlModel {
            // Relies on the inherited binding being non-null once the holder exists.
            return this@DeviceManageActivity.createRoomModel(position, any, binding!!)
        }
    }


    override fun onStart() {
        super.onStart()

        // Rebuilt on every start, so changes made in the add or settings screens show up on
        // return. The unassigned group comes first, then each room in id3Sdk.rooms order; rooms
        // without devices get no header row.
        val listData = ArrayList<Any>()
        val unassignedRoom = DeviceUtils.createUnassignedRoom(this)
        if (unassignedRoom.devices.isNotEmpty()) {
            listData.add(unassignedRoom)
            listData.addAll(unassignedRoom.devices)
        }
        for (room in id3Sdk.rooms) {
            val devices = id3Sdk.getRoomDevices(room.code)
            if (devices.isEmpty()) continue // Skip empty rooms

            listData.add(room)
            listData.addAll(devices)
        }

        requireAdapter().replaceAll(listData)
        // Both branches set visibility, because onStart runs again on each return and an earlier
        // empty state must be undone.
        if (listData.size == 0) {
            getRecyclerView().visibility = View.GONE
            if (isShared) {
                binding?.frameLayout?.visibility = View.GONE
            }
        }else{
            getRecyclerView().visibility = View.VISIBLE
            if (isShared) {
                binding?.frameLayout?.visibility = View.VISIBLE
            }
        }

    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // The helper then reports each step of the drag through onItemMove.
        itemTouchHelper?.startDrag(viewHolder)
    }

    fun openDeviceSettings(device: Device) {
        DeviceSettingActivity.start(this, device)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // Runs after super.setupRecyclerView so the adapter is already set; the cast requires it to
        // be a WrapperAdapter.
        val wrapperAdapter = getRecyclerView().adapter as WrapperAdapter
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(wrapperAdapter)
        // Kept in the field so onStartDrag can start drags from the handle and the order action.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(getRecyclerView())
        wrapperAdapter.setItemTouchHelperAdapter(object : ItemTouchHelperAdapter {
            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                return moveItem(
                    fromPosition,
                    toPosition
                )
            }

            // Dismissal is ignored; rows are only reordered.
            override fun onItemDismiss(position: Int) {}
        })
    }

    /**
     * Swaps the two rows in place, then stores the device order of the run of same-type rows
     * around the moved pair among the home's devices. For example, with rows [Room, D, D, D, Room,
     * D], moving 1 to 2 gives from = 2, to = 1; the forward scan stops at 3 (row 4 is a Room) and
     * the backward scan stops at 1 (row 0 is a Room), so rows 1..3 are stored. A device moves
     * among its own room's devices only.
     */
    private fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Any non-Device row in the range, such as a Room header, rejects the move before anything
        // changes, so a device cannot pass its room's header.
        if ((min(fromPosition, toPosition)..max(fromPosition, toPosition)).any { requireAdapter().getItem(it) !is Device }) return false
        // Swap data
        Collections.swap(requireAdapter().items, fromPosition, toPosition)
        // Collect the devices around the moved range and store their new order
        val from = max(fromPosition, toPosition)
        val to = min(fromPosition, toPosition)

        // A move that touches the first row only swaps the data and reports success without
        // storing any order.
        if (to <= 0) {
            return true
        }

        val fromItem = requireAdapter().getItem(from)
        var i = from
        // Stops at the last row as well as at the first row of another type.
        while (i + 1 < requireAdapter().itemCount && fromItem?.javaClass == requireAdapter().getItem(i + 1)?.javaClass) {
            i++
        }

        val toItem = requireAdapter().getItem(to)
        var j = to
        while (toItem?.javaClass == requireAdapter().getItem(j - 1)?.javaClass) {
            --j
        }

        val devices = ArrayList<Device>()
        // Both scans stopped at the first row of another class, so every row in j..i is a Device
        // and the cast holds.
        for (l in j..i) {
            devices.add(requireAdapter().getItem(l) as Device)
        }
        // Logs only how many devices are being reordered.
        Logger.i("------", devices.size)
        // The home's other devices keep their places; a hub's devices are not in its list.
        val all = id3Sdk.devices
        val moved = devices.filter { it in all }
        // The slot list is built before any write, then each slot takes the next moved device.
        // E.g. all = [A, X, B, C] and rows now [C, A, B] give slots 0, 2, 3, and all becomes [C,
        // X, A, B].
        all.indices.filter { all[it] in moved }.forEachIndexed { k, slot -> all[slot] = moved[k] }
        // Assigned back so the SDK keeps the new order.
        id3Sdk.devices = all

        return true
    }

    companion object {

    }
}
