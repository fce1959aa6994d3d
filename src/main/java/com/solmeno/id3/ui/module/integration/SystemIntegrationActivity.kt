package com.solmeno.id3.ui.module.integration

import android.app.Activity
import android.content.Intent
import android.view.View
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivitySystemIntegrationBinding
import com.solmeno.id3.ui.module.integration.xmlmodel.SystemIntegrationXmlModel
import com.solmeno.id3.ui.module.user.PermissionSettingActivity
import unnamed.ToastUtils

/**
 * The voice assistants and services that may control the user's devices. They reach the account
 * only while the integration is allowed (the "oauthed" consent of the permission settings); each
 * one is then linked on its own site.
 */
class SystemIntegrationActivity : BaseBindingActivity<ActivitySystemIntegrationBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SystemIntegrationActivity::class.java))
        }
    }

    private val xmlModel by lazy { SystemIntegrationXmlModel() }

    override fun getLayoutId(): Int = R.layout.activity_system_integration

    override fun initViews() {}

    override fun initListeners() {
        xmlModel.linkClick = View.OnClickListener { PermissionSettingActivity.startIntegration(this) }
        xmlModel.amazonClick = View.OnClickListener { openService("https://alexa.amazon.com") }
        xmlModel.googleClick = View.OnClickListener { openService("https://assistant.google.com") }
        xmlModel.iftttClick = View.OnClickListener { openService("https://ifttt.com") }
        binding?.setModel(xmlModel)
    }

    /**
     * Read on every start, as the permission screen opened from here may have changed the consent.
     */
    override fun onStart() {
        super.onStart()
        val allowed = id3Sdk.currentUser?.getGdprPolicyStatus(GdprPolicyType.oauthed) == true
        xmlModel.linkState.set(if (allowed) 1 else 0)
        xmlModel.amazonLinked.set(allowed)
        xmlModel.googleLinked.set(allowed)
        xmlModel.iftttLinked.set(allowed)
    }

    /**
     * Opens the service's site, where the account is linked; while the integration is not
     * allowed, its consent is asked for instead.
     */
    private fun openService(url: String) {
        if (xmlModel.linkState.get() == 1) {
            ToastUtils.openUrl(this, url)
        } else {
            PermissionSettingActivity.startIntegration(this)
        }
    }
}
