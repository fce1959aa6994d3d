/*
 * Shows the current home's rooms as folding cards in a scrolling list and lets the user move every
 * device in a room to one position from a card's seek bar. initObservers reads homes, rooms and
 * devices from the SDK, puts the unassigned room first when it has devices, adds a trailing
 * placeholder unless the home is shared, and replaces the adapter contents. createModel then binds
 * each item, restores its fold state and saved progress, and wires clicks that open room pages or
 * send device commands through id3Sdk.sendData. Pull-to-refresh syncs the data and rebuilds the
 * list, but waits while a fold animation is running.
 */
package com.solmeno.id3.ui.module.home

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.base.BaseRecyclerViewFragment
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.FragmentRecyclerviewBinding
import com.solmeno.id3.ui.databinding.ItemRoomBinding
import com.solmeno.id3.ui.databinding.LayoutEmptyMainBinding
import com.solmeno.id3.ui.module.home.xmlmodel.RoomItemXmlModel
import com.solmeno.id3.ui.module.room.RoomInfoActivity
import com.solmeno.id3.ui.module.room.RoomSettingActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.solmeno.id3.ui.view.flodingcell.ScrollSpeedLinearLayoutManger
import com.libra.superrecyclerview.SuperRecyclerView
import com.smarthome.app.amigoconnect.R
import unnamed.BindingInflater
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils
import unnamed.ToastUtils

class RoomFragment : BaseRecyclerViewFragment<FragmentRecyclerviewBinding>() {


    /**
     * Set from DeviceUtils.isCurrentHomeShared on each rebuild; when true, the add placeholder and
     * editing are withheld.
     */
    private var readOnly = false

    // Set while a folding cell animation is running
    @Volatile
    private var unfolded = false

    /**
     * Records a rebuild that syncData deferred because an animation was running; the folding
     * listener consumes it.
     */
    private var pendingRefresh = false
    /**
     * Codes of cards the user left open, so a rebind can restore them; cleared on every rebuild
     * and when the view is destroyed.
     */
    private val unfoldedRoomCodes = HashSet<String>()
    /**
     * Last seek-bar value per room code, kept across rebuilds because it is never cleared.
     */
    private val roomProgress = HashMap<String, Int>()


    override fun createModel(
        position: Int,
        item: Any?,
        binding: ViewDataBinding
    ): BaseXmlModel {
        // One model per bound item: the placeholder gets only an add handler, and a Room gets the
        // full set of fields and listeners.
        val roomItemXmlModel = RoomItemXmlModel()
        // The trailing placeholder item opens the add-room page
        if (!readOnly && position == requireAdapter().itemCount - 1) {
            roomItemXmlModel.isAddItem.set(true)
            roomItemXmlModel.setItemClick {
                openAddRoomPage()
            }
            (binding as ItemRoomBinding).addLayout.setTag(R.id.indexTag, "AddView")
        } else if (item is Room) {
            val room: Room = item
            roomItemXmlModel.isUnassigned.set(DeviceUtils.isUnassignedRoom(context, room))
            roomItemXmlModel.name.set(room.name)
            roomItemXmlModel.logo.set(ImageLoader.getLogo(context, room.logo, ImageLoader.getRoomLogos()))
            roomItemXmlModel.settingIcon.set(ResourceUtils.getDrawable(context!!, R.drawable.ic_room_setting))
            val deviceCount = room.devices?.size ?: 0
            // Two or more devices use the plural format; zero or one, e.g. "1", use the singular
            // one.
            if (deviceCount > 1) {
                roomItemXmlModel.deviceCountText.set(getString(R.string.devicesFormat, deviceCount))
            } else {
                roomItemXmlModel.deviceCountText.set(getString(R.string.deviceFormat, deviceCount))
            }
            // Falls back to 50 for a room whose progress was never saved, so a fresh card shows
            // the bar at the middle.
            val progress: Int = roomProgress[room.code] ?: 50
            roomItemXmlModel.progress.set(progress)
            roomItemXmlModel.progressText.set(DeviceUtils.getPercentText(context, progress))

            // The fold state is applied in post so that it runs after the cell has been laid out
            // for this rebind.
            if (unfoldedRoomCodes.contains(room.code)) {
                (binding as ItemRoomBinding).foldingCell.post {
                    // If unfolding throws, the room is forgotten and the cell is folded, so later
                    // rebinds do not retry a failing unfold.
                    try {
                        binding.foldingCell.unfold(true)
                    } catch (_: Exception) {
                        unfoldedRoomCodes.remove(room.code)
                        binding.foldingCell.fold(true)
                    }
                }
            } else {
                (binding as ItemRoomBinding).foldingCell.post {
                    binding.foldingCell.fold(true)
                }
            }

            roomItemXmlModel.setFoldClick {
                unfoldedRoomCodes.remove(room.code)
                (getRecyclerView().recyclerView.layoutManager as ScrollSpeedLinearLayoutManger).setScrollEnabled(
                    false
                )
                // Scrolling stays disabled and the flag stays set until the folding listener
                // reports that the animation has finished.
                unfolded = true
                binding.foldingCell.toggle(
                    false
                )
            }
            roomItemXmlModel.setUnFoldClick {
                unfoldedRoomCodes.add(room.code)
                // Saving the progress here creates the map entry that onProgressChanged later
                // updates.
                roomProgress[room.code] =
                    roomItemXmlModel.progress.get()
                (getRecyclerView().recyclerView.layoutManager as ScrollSpeedLinearLayoutManger).setScrollEnabled(
                    false
                )
                unfolded = true
                binding.foldingCell.toggle(
                    false
                )
            }
            // Runs when a fold or unfold animation ends: it clears the flag, re-enables scrolling
            // and performs any rebuild deferred by syncData.
            binding.foldingCell.setFoldingListener { _: Boolean ->
                unfolded = false
                val recyclerView = this.binding?.recyclerView!!.recyclerView
                // Keeps the card below in view: with the last visible position at 5, a card at 4
                // triggers a smooth scroll to 5.
                if (position == (recyclerView.layoutManager as ScrollSpeedLinearLayoutManger).findLastVisibleItemPosition() - 1) {
                    recyclerView.smoothScrollToPosition(position + 1)
                }
                (getRecyclerView().recyclerView.layoutManager as ScrollSpeedLinearLayoutManger).setScrollEnabled(true)
                if (pendingRefresh) {
                    pendingRefresh = false
                    // Rebuilding here rather than in syncData avoids replacing adapter items while
                    // a cell is animating.
                    initObservers()
                }
            }

            roomItemXmlModel.setSettingClick {
                // Settings for the unassigned room are ignored because it is not a real room.
                if (!roomItemXmlModel.isUnassigned.get()) {
                    openRoomSettings(room)
                }
            }
            roomItemXmlModel.setItemClick {
                openRoomInfo(
                    room
                )
            }
            roomItemXmlModel.setOnSeekBarChange(object : DeviceSeekBar.OnProgressChangeListener {
                override fun onStopTrackingTouch(seekBar: DeviceSeekBar?) {
                    // Commands are sent only when the drag ends, not on every progress step.
                    sendPositionCommand(room, seekBar?.progress ?: 0)
                }

                override fun onProgressChanged(seekBar: DeviceSeekBar?) {
                    val newProgress: Int = seekBar?.progress ?: 0
                    roomItemXmlModel.progress.set(newProgress)
                    roomItemXmlModel.progressText.set(DeviceUtils.getPercentText(context, newProgress))
                    // Only rooms that were unfolded at least once have an entry, so drags on other
                    // cards update the view but are not kept across rebinds.
                    if (roomProgress.containsKey(room.code)) {
                        roomProgress[room.code] =
                            roomItemXmlModel.progress.get()
                    }
                }

                override fun onStartTrackingTouch(seekBar: DeviceSeekBar?) {}
            })
            // A shared home shows the controls without permission to use them.
            roomItemXmlModel.hasPermission.set(!readOnly)
            roomItemXmlModel.showFavorite.set(true)
            roomItemXmlModel.setFavoriteClick {
                sendOperationCommand(
                    room
                )
            }
        }
        return roomItemXmlModel
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // The empty view greets the current user by display name and offers an add action.
        val emptyBinding = BindingInflater.getBinding<LayoutEmptyMainBinding>(getRecyclerView().emptyView)
        emptyBinding?.titleText?.text = (getString(
            R.string.hello_user_format, DeviceUtils.getUserDisplayName(
                id3Sdk.getCurrentUser()
            )
        ))
        emptyBinding?.actionButton?.setOnClickListener { onAddClick() }
    }

    private fun openAddRoomPage() {
        // When the room limit is reached, a reminder is shown and the settings page does not open.
        if (DeviceUtils.isRoomLimitReached()) {
            CustomDialog.showReminder(
                context,
                (getString(R.string.max_limit_room))
            )
            return
        }

        // A null room opens the settings page for creating a new room.
        RoomSettingActivity.start(activity, null)
    }

    private fun sendPositionCommand(room: Room, progress: Int) {
        var devices: ArrayList<Device> = id3Sdk.getDevicesByRoom(room.code)
        // The unassigned room is matched by its localized name and uses its own device list
        // instead of a lookup by code.
        if ((room.name == getString(R.string.unassigned))) {
            devices = room.devices
        }
        if (devices.isEmpty()) return

        for (device in devices) {
            val cmds = ArrayList<Cmd.DataCmd<*>>()
            // Devices with wireless mode get an exact target position, converted by
            // getDisplayPercent for their device type.
            if (DeviceUtils.hasWirelessMode(device)) {
                val targetPos = DeviceUtils.getDisplayPercent(device.deviceType, progress)

                // Devices of this type get two commands: one position is sent as 0 and the other
                // gets the target value.
                if (device.deviceType == "10000001") {
                    cmds.add(
                        Cmd.Factory.createCmd(
                            "targetPosition_T", 0
                        )
                    )
                    cmds.add(
                        Cmd.Factory.createCmd(
                            "targetPosition_B",
                            targetPos
                        )
                    )
                } else {
                    cmds.add(
                        Cmd.Factory.createCmd(
                            "targetPosition",
                            targetPos
                        )
                    )
                }
            } else {
                // Other devices only accept end positions: progress 0 sends operation 1, 100 sends
                // operation 0, and a value such as 40 skips the device through continue.
                when (progress) {
                    0 -> cmds.add(
                        Cmd.Factory.createCmd(
                            "operation",
                            1
                        )
                    )

                    100 -> cmds.add(
                        Cmd.Factory.createCmd(
                            "operation",
                            0
                        )
                    )

                    else -> continue
                }
            }
            // Each device gets its own sendData call, tracked through observe.
            if (cmds.isNotEmpty()) {
                observe(
                    id3Sdk.sendData(
                        id3Sdk.currentHome?.code,
                        device.mac,
                        cmds
                    )
                )
            }
        }
    }

    private fun sendOperationCommand(room: Room) {
        var devices: ArrayList<Device> = id3Sdk.getDevicesByRoom(room.code)
        if ((room.name == getString(R.string.unassigned))) {
            devices = room.devices
        }
        if (devices.isEmpty()) return
        val cmds = ArrayList<com.solmeno.id3.sdk.data.Rule>()
        for (device in devices) {
            // Only devices that isStoppedState accepts are sent a command; all others are skipped.
            if (DeviceUtils.isStoppedState(device)) {
                val rule = com.solmeno.id3.sdk.data.Rule().apply {
                    mac = device.mac
                    deviceType = device.deviceType
                    if (device.deviceType == "10000001") {
                        addCmd(
                            Cmd.Factory.createCmd(
                                "operation_B",
                                12
                            )
                        )
                    } else {
                        addCmd(
                            Cmd.Factory.createCmd(
                                "operation",
                                12
                            )
                        )
                    }
                }
                cmds.add(rule)
                // The command key depends on the device type, as in sendPositionCommand, and both
                // keys take the value 12.
                val dataCmd = if (device.deviceType == "10000001") {
                    Cmd.Factory.createCmd(
                        "operation_B",
                        12
                    )
                } else {
                    Cmd.Factory.createCmd(
                        "operation",
                        12
                    )
                }

                observe(
                    id3Sdk.sendData(
                        id3Sdk.currentHome?.code,
                        device.mac,
                        arrayListOf(dataCmd)
                    )
                )
            }
        }
    }

    private fun syncData() {
        // Both outcomes close the loading dialog and the refresh indicator; only success rebuilds
        // the list.
        observe(id3Sdk.doRequestSyncData()
            .onSuccess {
                dismissLoadingDialog()
                stopRefreshing()
                // While a cell is animating, the rebuild is postponed until the folding listener
                // runs.
                if (unfolded) pendingRefresh = true else initObservers()
            }
            .onError { t ->
                dismissLoadingDialog()
                stopRefreshing()
                // The error toast appears only while MQTT is connected.
                if (id3Sdk.isMqttConnected()) ToastUtils.showToast(
                    activity, t?.message
                )
            })
    }

    override fun onDestroyView() {
        // Cleared before the view goes away, so cards come back folded when the view is recreated.
        unfoldedRoomCodes.clear()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The list is rebuilt on every start so that changes made in the room pages show up.
        initObservers()
    }

    override fun initObservers() {
        // Each rebuild folds every card again, because no room code is kept.
        unfoldedRoomCodes.clear()
        readOnly = DeviceUtils.isCurrentHomeShared()

        val devices = id3Sdk.getDevicesByHome(id3Sdk.getCurrentHome()?.code)
        val rooms = id3Sdk.getRooms()
        val deviceByHome = id3Sdk.getDevicesByHome(id3Sdk.getCurrentHome()?.code)
        // The list shows when readOnly is true or the home has any devices. Otherwise the
        // empty view with the greeting appears.
        if (readOnly || !(devices.isEmpty() && deviceByHome.isEmpty())) {
            getRecyclerView().hideEmpty()

            // The unassigned room is built from devices without a room and is put first only when
            // it has any.
            val unAssignRoom: Room = DeviceUtils.createUnassignedRoom(context)

            if ((unAssignRoom.getDevices().isNotEmpty())) {
                rooms.add(0, unAssignRoom)
            }
            if (!readOnly) {
                rooms.add(Room())
            }
            // The rooms list from the SDK is changed in place before it is handed to the adapter.
            requireAdapter().replaceAll(rooms)
        } else {
            getRecyclerView().showEmpty()
        }
    }

    override fun getLayoutId() = R.layout.fragment_recyclerview

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // This manager type is required, since createModel casts to it to lock scrolling and to
        // find visible positions.
        return ScrollSpeedLinearLayoutManger(context)
    }

    override fun initData() {}

    /**
     * Enables pull-to-refresh, which runs syncData through onRefresh.
     */
    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun onRefresh() {
        syncData()
    }

    private fun openRoomInfo(room: Room) {
        RoomInfoActivity.start(activity, room)
    }

    override fun initViews() {}

    override fun getItemLayoutId() = R.layout.item_room

    private fun openRoomSettings(room: Room) {
        RoomSettingActivity.start(activity, room)
    }

    override fun getRecyclerView(): SuperRecyclerView {
        // The non-null assertion means this may be called only while the view binding exists.
        return binding?.recyclerView!!
    }

    private fun onAddClick() {
        // With no homes yet, the add action syncs the data first; otherwise it opens the
        // add-device dialog.
        if (id3Sdk.getHomes().isEmpty()) {
            showDefaultLoading()
            syncData()
        } else DeviceAddView(activity!!).showDeviceDialog()
    }


    companion object {
        /**
         * The fragment is created with an empty arguments bundle.
         */
        fun newInstance(): RoomFragment {
            val args = Bundle()

            val fragment = RoomFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
