package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseSingleRecyclerViewActivity
import com.solmeno.id3.ui.base.BaseXmlModel
import com.solmeno.id3.ui.databinding.ActivityHubManageBinding
import com.solmeno.id3.ui.module.hub.xmlmodel.HubItemXmlModel
import com.solmeno.id3.ui.module.home.DeviceAddView
import com.smarthome.app.amigoconnect.R
import unnamed.DeviceUtils

/**
 * Hub 列表: the current home's hubs with their state. A row opens the hub's settings, the add
 * button the hub's add flow.
 */
class HubManageActivity : BaseSingleRecyclerViewActivity<ActivityHubManageBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_hub_manage

    override fun getItemLayoutId(): Int = R.layout.item_hub

    override fun getRecyclerView(): RecyclerView = binding?.recyclerView!!

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)

    override fun initViews() {
    }

    override fun initListeners() {
        binding?.addBtn?.setOnClickListener { DeviceAddView(this).onDeviceTypeSelected("02000001") }
    }

    override fun onStart() {
        super.onStart()
        // Refreshed on every start, so a hub added, renamed or deleted meanwhile shows at once.
        val hubs = id3Sdk.getHostList(id3Sdk.currentHome?.code)
        requireAdapter().replaceAll(hubs)
        binding?.cardView?.visibility = if (hubs.isEmpty()) View.GONE else View.VISIBLE
        binding?.tips?.text = if (hubs.isEmpty()) getString(R.string.dialog_message_addhub) else ""
        // A home shared with this user is read only.
        binding?.addBtn?.visibility = if (DeviceUtils.isCurrentHomeShared()) View.GONE else View.VISIBLE
    }

    override fun createModel(position: Int, item: Any?, binding: ViewDataBinding): BaseXmlModel {
        val model = HubItemXmlModel()
        val device = item as? Device ?: return model
        model.title.set(DeviceUtils.getDeviceShortName(device) + if (device.isOnline) "" else "(" + getString(R.string.offline) + ")")
        model.icon.set(R.drawable.ic_hub)
        model.showDivider.set(position != requireAdapter().itemCount - 1)
        // As in the home's settings: an online hub whose firmware is older than the latest one.
        val fwVersion = device.fwVersion
        model.showFirmwareUpdate.set(device.isOnline && !fwVersion.isNullOrEmpty()
                && DeviceUtils.compareVersion(fwVersion, DeviceUtils.getFirmwareVersion(device)) < 0)
        model.setSettingClick { HubSettingActivity.launch(this, device, id3Sdk.currentHome?.code) }
        return model
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, HubManageActivity::class.java))
        }
    }
}
