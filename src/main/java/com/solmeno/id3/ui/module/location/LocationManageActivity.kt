/*
 * Lists the user's homes in a recycler, reloaded from the SDK on every onStart so edits made on
 * the settings screen show up on return. Each row marks whether it is the current home. Rows for
 * homes the user owns are flagged when any online device reports older firmware. Tapping a row
 * makes it current and rebinds every row so the mark moves. The row's settings action and the add
 * button both open LocationSettingActivity; add passes a null code and is blocked once the home
 * limit is reached.
 */
package com.solmeno.id3.ui.module.location

import android.app.Activity
import android.content.Intent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityLocationManageBinding
import com.solmeno.id3.ui.module.location.xmlmodel.LocationItemXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.DeviceUtils

class LocationManageActivity : BaseSingleRecyclerViewActivity<ActivityLocationManageBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_location_manage

    override fun getItemLayoutId(): Int = R.layout.item_location

    override fun getRecyclerView(): RecyclerView {
        // Throws if called before the binding exists.
        return binding?.recyclerView!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun initViews() {
    }

    override fun initListeners() {
        binding?.btnAdd?.setOnClickListener { onAddHomeClick() }
    }

    override fun initData() {
    }

    /**
     * Items that are not a Home get a blank model with nothing set.
     */
    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = LocationItemXmlModel()
        if (item is Home) {
            model.name.set(item.name)
            model.selected.set(item == id3Sdk.currentHome)
            model.setSettingClick { openSettings(item) }
            model.setItemClick { onHomeSelected(item) }
            // Hides the divider only on the last row; with three homes, position 2 has none and
            // positions 0 and 1 show it.
            if (position == requireAdapter().getItemCount() - 1) {
                model.showDivider.set(false)
            } else {
                model.showDivider.set(true)
            }
            // Shared homes skip the firmware check, so they never show the update flag.
            if (!item.isShared) {
                val deviceList: List<Device> = id3Sdk.getHostList(item.code)
                var onlineDevices: MutableList<Device> = ArrayList()
                for (device in deviceList) {
                    if (device.isOnline) {
                        onlineDevices.add(device)
                    }
                }
                for (device in onlineDevices) {
                    val latestVersion = DeviceUtils.getFirmwareVersion(device)
                    val fwVersion = device.fwVersion
                    // Devices that report no firmware version are ignored.
                    if (fwVersion.isNullOrEmpty()) continue
                    // The flag is only ever set true here; one online device with a negative
                    // comparison is enough to mark the home.
                    if (DeviceUtils.compareVersion(fwVersion, latestVersion) < 0) model.hasUpdate.set(true)
                }
            }
        }
        return model
    }

    override fun onStart() {
        super.onStart()
        requireAdapter().replaceAll(id3Sdk.homes)
    }


    fun onAddHomeClick() {
        if (DeviceUtils.isHomeLimitReached()) {
            CustomDialog.showReminder(this, getString(R.string.max_limit_home))
        } else {
            LocationSettingActivity.start(this, null)

        }
    }

    fun onHomeSelected(item: Home?) {
        id3Sdk.setCurrentHomeId(item?.code)
        // All rows are rebound because each row's selected state is computed against currentHome
        // in createModel.
        requireAdapter().notifyDataSetChanged()
    }

    fun openSettings(item: Home?) {
        LocationSettingActivity.start(this, item?.code)
    }


    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LocationManageActivity::class.java))
        }
    }
}
