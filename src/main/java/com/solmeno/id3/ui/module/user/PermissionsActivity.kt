/*
 * Lists four permission entries, each bound through PermissionXmlModel to a handler that opens
 * PermissionSettingActivity in a matching mode: integration, location, camera or user experience.
 * initListeners sets all four handlers before attaching the model. The screen loads no data and
 * keeps no other state.
 */
package com.solmeno.id3.ui.module.user

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityPermissionBinding
import com.solmeno.id3.ui.module.user.xmlmodel.PermissionXmlModel
import com.smarthome.app.amigoconnect.R

class PermissionsActivity : BaseBindingActivity<ActivityPermissionBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, PermissionsActivity::class.java))
        }
    }

    private val xmlModel: PermissionXmlModel by lazy { PermissionXmlModel() }

    override fun getLayoutId(): Int = R.layout.activity_permission

    override fun initListeners() {
        xmlModel.integrationClick = View.OnClickListener { openIntegrationSettings()}
        xmlModel.locationClick = View.OnClickListener { openLocationSettings() }
        xmlModel.cameraClick = View.OnClickListener { openCameraSettings() }
        // The log entry opens the user-experience setting; there is no separate log mode.
        xmlModel.logClick = View.OnClickListener { openLogSettings() }
        // The model is attached after the handlers are set, so the layout binds to handlers that
        // are already in place.
        binding?.setModel(xmlModel)
    }

    override fun initViews() {}

    override fun initData() {

    }

    private fun openIntegrationSettings() {
        PermissionSettingActivity.startIntegration(this)
    }

    private fun openLocationSettings() {
        PermissionSettingActivity.startLocation(this)
    }

    private fun openCameraSettings() {
        PermissionSettingActivity.startCamera(this)
    }

    private fun openLogSettings() {
        PermissionSettingActivity.startUserExperience(this)
    }
}
