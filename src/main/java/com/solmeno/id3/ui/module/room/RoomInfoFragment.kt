package com.solmeno.id3.ui.module.room

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.libra.superrecyclerview.SuperRecyclerView
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseRecyclerViewFragment
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.FragmentRecyclerviewBinding
import com.solmeno.id3.ui.databinding.ItemRoomBinding
import com.solmeno.id3.ui.module.device.DeviceSettingActivity
import com.solmeno.id3.ui.module.home.xmlmodel.RoomItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.solmeno.id3.ui.view.flodingcell.ScrollSpeedLinearLayoutManger
import unnamed.DeviceUtils
import unnamed.ImageLoader
import unnamed.ResourceUtils

/**
 * One page of RoomInfoActivity: the devices of a room (or of none, for "unassigned") as the cards
 * of the rooms tab, each showing its state and unfolding to a slider that moves the device and a
 * favourite button. The activity hands the page on screen the SDK's device events.
 */
class RoomInfoFragment : BaseRecyclerViewFragment<FragmentRecyclerviewBinding>() {
    private var room: Room? = null
    private val unfoldedMacs = HashSet<String>()

    companion object {
        private const val COMMAND_TIMEOUT = 15000

        fun newInstance(room: Room): RoomInfoFragment {
            val fragment = RoomInfoFragment()
            fragment.arguments = Bundle().apply { putSerializable("object", room) }
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_recyclerview

    override fun getItemLayoutId() = R.layout.item_room

    override fun getRecyclerView(): SuperRecyclerView = binding?.recyclerView!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = ScrollSpeedLinearLayoutManger(context)

    override fun initData() {
        room = arguments?.getSerializable("object") as Room?
    }

    override fun initViews() {}

    override fun onStart() {
        super.onStart()
        initObservers()
    }

    /** Loads the room's devices from the SDK; the unassigned room takes the devices in no room. */
    override fun initObservers() {
        val room = room ?: return
        if (adapter == null) return
        val devices = if (DeviceUtils.isUnassignedRoom(context, room)) DeviceUtils.createUnassignedRoom(context).devices
        else id3Sdk.getDevicesByRoom(room.code)
        requireAdapter().replaceAll(devices)
    }

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = RoomItemXmlModel()
        val device = item as? Device ?: return model
        val cell = (binding as ItemRoomBinding).foldingCell
        val progress = DeviceUtils.getDisplayPercent(device.deviceType, currentPosition(device))
        model.name.set(DeviceUtils.getDeviceShortName(device))
        model.logo.set(ImageLoader.load(context, device.deviceLogo, ImageLoader.getDevicePicType()))
        model.settingIcon.set(ResourceUtils.getDrawable(requireContext(), R.drawable.ic_room_setting))
        model.progress.set(progress)
        model.progressText.set(DeviceUtils.getPercentText(context, progress))
        model.deviceCountText.set(if (device.isOnline) model.progressText.get() else getString(R.string.offline))
        model.isUnassigned.set(DeviceUtils.isUnassignedRoom(context, room))
        // Only the home's owner changes a device's settings; everyone may move it.
        model.hasPermission.set(!DeviceUtils.isCurrentHomeShared())
        model.showFavorite.set(true)
        cell.post { if (unfoldedMacs.contains(device.mac)) cell.unfold(true) else cell.fold(true) }
        val unfold: (View) -> Unit = {
            unfoldedMacs.add(device.mac)
            cell.toggle(false)
        }
        model.setItemClick(unfold)
        model.setUnFoldClick(unfold)
        model.setFoldClick {
            unfoldedMacs.remove(device.mac)
            cell.toggle(false)
        }
        model.setSettingClick { DeviceSettingActivity.start(activity, device) }
        model.onSeekBarChange = object : DeviceSeekBar.OnProgressChangeListener {
            override fun onStartTrackingTouch(seekBar: DeviceSeekBar?) {}

            override fun onProgressChanged(seekBar: DeviceSeekBar?) {
                model.progress.set(seekBar?.progress ?: 0)
                model.progressText.set(DeviceUtils.getPercentText(context, model.progress.get()))
            }

            override fun onStopTrackingTouch(seekBar: DeviceSeekBar?) {
                sendPosition(device, seekBar?.progress ?: 0)
            }
        }
        model.setFavoriteClick { sendFavorite(device) }
        return model
    }

    private fun currentPosition(device: Device): Int? {
        val name = if (device.deviceType == "10000001") "currentPosition_B" else "currentPosition"
        return device.getCmd(name)?.data?.toString()?.toFloat()?.toInt()
    }

    /** As the rooms tab moves a room: a position for a device that takes one, else open or close. */
    private fun sendPosition(device: Device, progress: Int) {
        val cmds = ArrayList<Cmd.DataCmd<*>>()
        if (DeviceUtils.hasWirelessMode(device)) {
            val target = DeviceUtils.getDisplayPercent(device.deviceType, progress)
            if (device.deviceType == "10000001") {
                cmds.add(Cmd.Factory.createCmd("targetPosition_T", 0))
                cmds.add(Cmd.Factory.createCmd("targetPosition_B", target))
            } else {
                cmds.add(Cmd.Factory.createCmd("targetPosition", target))
            }
        } else {
            when (progress) {
                0 -> cmds.add(Cmd.Factory.createCmd("operation", 1))
                100 -> cmds.add(Cmd.Factory.createCmd("operation", 0))
                else -> return
            }
        }
        send(device, cmds)
    }

    /** The favourite position, for a device that stands still. */
    private fun sendFavorite(device: Device) {
        if (!DeviceUtils.isStoppedState(device)) return
        val name = if (device.deviceType == "10000001") "operation_B" else "operation"
        send(device, arrayListOf(Cmd.Factory.createCmd(name, 12)))
    }

    /** The loading closes when the device reports its new state, or showTimeout tells it did not. */
    private fun send(device: Device, cmds: ArrayList<Cmd.DataCmd<*>>) {
        showLoadingWithTimeout(COMMAND_TIMEOUT)
        observe(id3Sdk.sendData(id3Sdk.currentHome?.code, device.mac, cmds)
            .onError {
                dismissLoadingDialog()
                CustomDialog.showReminder(context, it?.message)
            })
    }

    fun showTimeout() {
        dismissLoadingDialog()
        CustomDialog.showReminder(context, getString(R.string.dialog_message_device_timeout))
    }

    /** The device's row shows the SDK's device again: its state, or that it went on or off line. */
    fun refreshDevice(mac: String?, deviceType: String?) {
        val adapter = adapter ?: return
        val index = adapter.getItems()?.indexOfFirst { it is Device && it.mac.equals(mac, ignoreCase = true) } ?: -1
        val device = id3Sdk.getDevice(mac) ?: return
        adapter.set(index, device)
    }

    /** The device's state read over the LAN. */
    fun onDeviceStopped(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        refreshDevice(mac, deviceType)
    }

    /** The device has reported a new state: the command sent from this page has gone through. */
    fun onDeviceUpdated(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        if ((activity as? RoomInfoActivity)?.isProgressDialogShowing() == true) dismissLoadingDialog()
        refreshDevice(mac, deviceType)
    }

    /** Back from another screen, every card shows folded. */
    fun resetFoldState() {
        unfoldedMacs.clear()
        adapter?.notifyDataSetChanged()
    }
}
