/*
 * Builds a bottom dialog that lists addable device types and sends a tapped type to the matching
 * setup screen. At construction, three parallel resource arrays are read into a list of maps, each
 * holding a name, an icon resource id and a type code. showDeviceDialog builds the list once
 * through initView, which stores the room and binds each map to a row model. A row click passes
 * the type code to onDeviceTypeSelected and then dismisses the dialog. onDeviceTypeSelected checks
 * activity state, location, home and hub conditions for each code, then starts a device or hub
 * activity, passing the room only when one is set and DeviceUtils.isUnassignedRoom reports it
 * false.
 */
package com.solmeno.id3.ui.module.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseAdapter
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.module.device.DeviceAddActivity
import com.solmeno.id3.ui.module.device.DeviceAddWifiCurtainActivity
import com.solmeno.id3.ui.module.device.DeviceAddWifiModuleActivity
import com.solmeno.id3.ui.module.device.DeviceAddWifiReceiverActivity
import com.solmeno.id3.ui.module.device.DeviceAddWifiTubularMotorActivity
import com.solmeno.id3.ui.module.home.xmlmodel.AddDeviceXmlModel
import com.solmeno.id3.ui.module.hub.HubAddActivity
import com.solmeno.id3.ui.view.CustomDialog
import com.libra.superrecyclerview.WrapperAdapter
import com.smarthome.app.amigoconnect.R
import unnamed.ContentDialog
import unnamed.BindingInflater
import unnamed.LocationHelper
import unnamed.SdkFacade
import unnamed.ToastUtils

/**
 * 設備新增Dialog
 */
class DeviceAddView(private val context: Activity) {

    /**
     * Created lazily on the first showDeviceDialog call and kept for later calls; row clicks
     * dismiss it through this reference.
     */
    private var dialog: ContentDialog? = null

    /**
     * One map per list row, with keys "name" (String), "uri" (icon resource id, Int) and
     * "deviceType" (String code); the row model and click handler cast these values back to those
     * types.
     */
    private val deviceTypes = ArrayList<HashMap<String, Any>>()
    private var adapter: BaseAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Room chosen for the dialog; it is set in initView and read by onDeviceTypeSelected to decide
     * whether a setup screen is launched with a room.
     */
    private var room: com.solmeno.id3.sdk.data.Room? = null

    init {
        loadDeviceTypes()
    }

    /**
     * Pairs entries by index, so row i takes names[i], icon i and values[i]; values must be at
     * least as long as names or indexing throws, while an icon slot with no resource yields id 0.
     */
    private fun loadDeviceTypes() {
        // Clearing first keeps rows from being duplicated if this method runs again.
        deviceTypes.clear()
        val names = context.resources.getStringArray(R.array.add_device_type)
        val icons = context.resources.obtainTypedArray(R.array.add_device_type_ico)
        val values = context.resources.getStringArray(R.array.add_device_type_value)
        for (i in names.indices) {
            val name = names[i]
            val item = HashMap<String, Any>()
            item["name"] = name
            item["uri"] = icons.getResourceId(i, 0)
            val deviceType = values[i]
            item["deviceType"] = deviceType
            deviceTypes.add(item)
        }
        // TypedArray must be recycled once its ids are read; the ids copied into the maps stay
        // valid afterwards.
        icons.recycle()
    }

    /**
     * 創建設備新增列表
     */
    fun initView(room: com.solmeno.id3.sdk.data.Room?): View {
        // Saved before the adapter is built so later clicks see this room.
        this.room = room
        recyclerView = RecyclerView(context)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = object : BaseAdapter() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
                // Each row inflates item_add_device detached from the parent; the RecyclerView
                // attaches it.
                val binding = BindingInflater.inflate<ViewDataBinding>(
                    LayoutInflater.from(context),
                    R.layout.item_add_device,
                    parent,
                    false
                )
                return object : BaseBindingViewHolder(binding) {
                    override fun createModel(position: Int, item: Any?): BaseXmlModel {
                        val model = AddDeviceXmlModel()
                        // Only map items fill the model; any other item gives an empty row with no
                        // click handler.
                        if (item is HashMap<*, *>) {
                            model.nameField.set(item["name"] as String)
                            model.uriField.set(item["uri"] as Int)
                            model.setItemClick { view ->
                                onItemClick(item, view)
                            }
                        }
                        return model
                    }

                    // Reads the stored code and runs the selection before closing, so the target
                    // screen is started while the dialog is still open.
                    private fun onItemClick(item: Any?, view: View) {
                        val deviceType = (item as Map<*, *>)["deviceType"]
                        onDeviceTypeSelected(deviceType as String)
                        
                        // The dialog is built non-cancelable, so the shown code closes it here
                        // after a selection.
                        dialog?.dismiss()
                    }
                }
            }
        }
        // Nested scrolling is disabled, so this list does not take part in nested scrolling with a
        // parent scrolling view.
        recyclerView?.isNestedScrollingEnabled = false;
        recyclerView?.adapter = WrapperAdapter(context, adapter)
        // Fills the adapter with the rows loaded at construction.
        adapter?.replaceAll(deviceTypes)
        // Non-null here because it was assigned at the start of this method.
        return recyclerView!!
    }

    /**
     * 處理設備類型選擇，根據不同的設備類型跳轉到相應的Activity
     * @param deviceType 設備類型代碼
     */
    fun onDeviceTypeSelected(deviceType: String) {
        // Codes not matched by any branch do nothing. The four Wi-Fi branches share the same
        // order: stop if the activity is invalid, show the GPS dialog and stop if location is off,
        // else launch.
        when (deviceType) {
            "22000000" -> {
                if (ToastUtils.isActivityInvalid(context)) {
                    return
                }
                if (!LocationHelper.isGpsEnabled(context)) {
                    showGpsDialog()
                    return
                }
                // With no room, or a room that isUnassignedRoom reports true, the screen opens
                // without a room; otherwise the room is passed.
                if (room != null) {
                    val roomData = room as Room
                    if (!unnamed.DeviceUtils.isUnassignedRoom(context, roomData)) {
                        DeviceAddWifiCurtainActivity.launchWithRoom(context, roomData)
                    } else {
                        DeviceAddWifiCurtainActivity.launch(context)
                    }
                } else {
                    DeviceAddWifiCurtainActivity.launch(context)
                }
            }
            "22000002" -> {
                if (ToastUtils.isActivityInvalid(context)) {
                    return
                }
                if (!LocationHelper.isGpsEnabled(context)) {
                    showGpsDialog()
                    return
                }
                if (room != null) {
                    val roomData = room as Room
                    if (!unnamed.DeviceUtils.isUnassignedRoom(context, roomData)) {
                        DeviceAddWifiTubularMotorActivity.launch(context, roomData)
                    } else {
                        DeviceAddWifiTubularMotorActivity.launch(context)
                    }
                } else {
                    DeviceAddWifiTubularMotorActivity.launch(context)
                }
            }
            "22000005" -> {
                if (ToastUtils.isActivityInvalid(context)) {
                    return
                }
                if (!LocationHelper.isGpsEnabled(context)) {
                    showGpsDialog()
                    return
                }
                if (room != null) {
                    val roomData = room as Room
                    if (!unnamed.DeviceUtils.isUnassignedRoom(context, roomData)) {
                        DeviceAddWifiModuleActivity.startWithRoom(context, roomData)
                    } else {
                        DeviceAddWifiModuleActivity.start(context)
                    }
                } else {
                    DeviceAddWifiModuleActivity.start(context)
                }
            }
            "22000001" -> {
                if (ToastUtils.isActivityInvalid(context)) {
                    return
                }
                if (!LocationHelper.isGpsEnabled(context)) {
                    showGpsDialog()
                    return
                }
                // Same room rule as the branches above, written as one combined condition.
                val roomData = room
                if (roomData != null && !unnamed.DeviceUtils.isUnassignedRoom(context, roomData)) {
                    DeviceAddWifiReceiverActivity.startWithRoom(context, roomData)
                } else {
                    DeviceAddWifiReceiverActivity.start(context)
                }
            }
            "10000000" -> {
                // 子設備添加
                val sdk = SdkFacade.getInstance()
                val home = SdkFacade.getInstance().getCurrentHome()
                val devices = sdk.getDevicesByHome(home?.code)
                // With no devices in the current home (or a null home code passed to
                // getDevicesByHome), the user is offered HubAddActivity instead of the
                // child-device screen.
                if (devices.size == 0) {
                    CustomDialog.showOkCancel(
                        context,
                        context.getString(R.string.dialog_title_attention),
                        context.getString(R.string.dialog_message_addhub),
                        { _, _ ->
                            if (ToastUtils.isActivityInvalid(context)) {
                                // The activity is checked again when OK is tapped, since it may
                                // have become invalid while the dialog was open.
                                return@showOkCancel
                            }
                            HubAddActivity.start(context)
                        }
                    )
                    return
                }
                
                // When hasNoDevices returns true, a device-limit reminder is shown and nothing is
                // launched.
                if (unnamed.DeviceUtils.hasNoDevices()) {
                    CustomDialog.showReminder(
                        context, context.getString(R.string.max_limit_device))
                    return
                }

                // One online device is enough: the loop stops at the first one. If every device is
                // offline, an info dialog is shown instead of the add screen.
                var hasOnlineDevice = false
                for (device in devices) {
                    if (device.isOnline) {
                        hasOnlineDevice = true
                        break
                    }
                }
                if (hasOnlineDevice) {
                    if (room != null) {
                        val roomData = room            ?: return
                        if (!unnamed.DeviceUtils.isUnassignedRoom(context, roomData)) {
                            DeviceAddActivity.startWithRoom(context, roomData)
                        } else {
                            DeviceAddActivity.start(context)
                        }
                    } else {
                        DeviceAddActivity.start(context)
                    }

                } else {
                    CustomDialog.showInfo(
                        context, context.getString(R.string.dialog_title_attention),
                        context.getString(R.string.dialog_message_hub_all_offline)
                    )
                }
            }
            "02000001" -> {
                // HUB添加
                val homes = SdkFacade.getInstance().getHomes()
                // Without any home, the hub flow stops with the error_30100 reminder.
                if (homes.size == 0) {
                    CustomDialog.showReminder(
                        context, context.getString(R.string.error_30100))
                    return
                }
                val home = SdkFacade.getInstance().getCurrentHome()
                // Falls back to the first home when there is no current home; for example, a null
                // current home with homes [A, B] gives A's code.
                val homeCode = home?.code ?: homes[0].code

                // The limit check comes before the activity and GPS checks, so a reached limit
                // shows its reminder even with location off.
                if (unnamed.DeviceUtils.isHomeDeviceLimitReached(homeCode)) {
                    CustomDialog.showReminder(
                        context, context.getString(R.string.max_limit_hub))
                    return
                }
                if (ToastUtils.isActivityInvalid(context)) {
                    return
                }
                if (!LocationHelper.isGpsEnabled(context)) {
                    showGpsDialog()
                    return
                }
                // The hub screen receives the resolved home code, not the room.
                HubAddActivity.startWithHomeCode(context, homeCode)
            }
        }
    }


    /*
    * 显示设备添加列表
    * */
    fun showDeviceDialog(room: com.solmeno.id3.sdk.data.Room? = null) {
        // The view is built only on the first call, so the room passed then stays in use; later
        // calls just show the same dialog again.
        if (dialog == null) {
            dialog = ContentDialog.create(context)
                .maskColor(Color.parseColor("#80000000"))
                .cancelable(false)
                .fullWidth(true)
                .animated(true)
                .bottom(true)
                .content(initView(room))

        }
        dialog?.show()
    }

    /**
     * Non-cancelable prompt for location: OK opens the system location settings, while the deny
     * button's handler does nothing in the shown code.
     */
    private fun showGpsDialog() {
        CustomDialog.showDialog(
            context,
            context.getString(R.string.reminder),
            context.getString(R.string.dialog_message_open_gps_des),
            context.getString(R.string.ok),
            { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            },
            context.getString(R.string.dialog_permission_btn_deny),
            { _, _ -> }
        ).setCancelable(false)
    }

}
