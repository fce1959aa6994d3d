/*
 * Runs a firmware update for one hub. It reads the hub and the target version from the launching
 * intent, asks the SDK to update, and then follows the progress and result callbacks, keeping only
 * those whose MAC matches the hub. All screen state lives in the observable fields of xmlModel.
 * The four show methods (version info, updating, success, failure) each set every flag together,
 * so only one state holds at a time. A 120 s runnable on the decor view ends a stalled update as a
 * failure, and after success the same button returns the version to the caller with RESULT_OK.
 */
package com.solmeno.id3.ui.module.hub

import android.app.Activity
import android.content.Intent
import com.solmeno.id3.sdk.data.AppVersion
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityHubUpdateBinding
import com.solmeno.id3.ui.module.hub.xmlmodel.HubUpdateXmlModel
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException

class HubUpdateActivity : BaseBindingActivity<ActivityHubUpdateBinding>() {
    /**
     * Created on first use and shared by the layout binding, the callbacks and the show methods.
     */
    private val xmlModel by lazy {
        HubUpdateXmlModel()
    }
    private var device: Device? = null
    private var appVersion: AppVersion? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_update
    }

    override fun initViews() {
        // If either extra is missing the field stays null, so device?.mac is null and the
        // callbacks match only reports whose macAddress is also null.
        device = intent.getSerializableExtra("object") as Device?
        appVersion = intent.getSerializableExtra("extra") as AppVersion?
        showVersionInfo()
    }

    override fun initListeners() {
        xmlModel.buttonText.set(getString(R.string.update))
        xmlModel.setUpdateClick {
            startUpdate()
        }
        // The model is bound after the click handler is set, so the layout never sees a model
        // without a handler.
        binding?.setModel(xmlModel)
    }

    override fun onFirmwareUpdateProgress(
        exception: ApiException?,
        macAddress: String?,
        deviceType: String?,
        rate: Int
    ) {
        // Progress only counts for this hub while an update is running. Each report restarts the
        // 120 s timeout, so it fires after 120 s with no report, not 120 s after the start.
        if (xmlModel.isUpdating.get() && macAddress == device?.mac) {
            xmlModel.progress.set(rate)
            window.decorView.removeCallbacks(timeoutRunnable)
            window.decorView.postDelayed(timeoutRunnable, 120 * 1000L)
        }
    }

    override fun onFirmwareUpdateResult(
        result: Boolean,
        exception: ApiException?,
        macAddress: String?,
        deviceType: String?
    ) {
        // Any update result for this hub ends the wait. Cancelling first keeps a late timeout from
        // overwriting the result screen.
        if (macAddress != device?.mac) return
        window.decorView.removeCallbacks(timeoutRunnable)
        if (result) {
            showSuccess()
        } else {
            showFailure(exception?.message)
        }
    }

    // Fails the update when no progress is reported in time
    private val timeoutRunnable = Runnable {
        showFailure(getString(R.string.dialog_message_update_timeout))
    }

    /**
     * The single button means three things, decided from the state flags: "done" after success,
     * "try again" after failure, and a first start otherwise.
     */
    private fun startUpdate() {
        if (xmlModel.isSuccess.get()) {
            val data = Intent()
            data.putExtra("extra", appVersion)
            setResult(RESULT_OK, data)
            finish()
            return
        }
        if (xmlModel.isFailed.get()) {
            // A retry starts the bar at 0 instead of at the last rate reported before the failure.
            xmlModel.progress.set(0)
        }
        showUpdating()
        val request = id3Sdk.doRequestDeviceVersionUpdate(device?.mac, device?.deviceType, appVersion?.versionCode)
            .onSuccess {
                // The timeout starts only once the SDK accepts the request; a request error goes
                // to showFailure with no timer posted.
                window.decorView.postDelayed(timeoutRunnable, 120 * 1000L)
            }
            .onError { showFailure(it?.message) }
        observe(request)
    }

    override fun onBackPressed() {
        // Back is ignored while an update runs; showUpdating also disables the title back button.
        if (xmlModel.isUpdating.get()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Re-enables the controls and relabels the button, so the next tap retries through
     * startUpdate.
     */
    private fun showFailure(message: String?) {
        titleBack?.isEnabled = true
        xmlModel.buttonEnabled.set(true)
        xmlModel.isUpdating.set(false)
        xmlModel.isSuccess.set(false)
        xmlModel.isFailed.set(true)
        xmlModel.versionText.set("")
        xmlModel.descriptionText.set("")
        // The exception or timeout message is formatted into update_failed_des.
        xmlModel.resultText.set(String.format(getString(R.string.update_failed_des), message))
        xmlModel.buttonText.set(getString(R.string.tryAgain))
    }

    private fun showVersionInfo() {
        xmlModel.buttonEnabled.set(true)
        xmlModel.isUpdating.set(false)
        xmlModel.isFailed.set(false)
        xmlModel.isSuccess.set(false)
        xmlModel.buttonText.set(getString(R.string.update))
        xmlModel.versionText.set(String.format(getString(R.string.firmware_version, appVersion?.lastVersion)))
        xmlModel.descriptionText.set(appVersion?.description)
        xmlModel.resultText.set("")
    }

    /**
     * Sets isSuccess, which startUpdate reads on the next tap to finish with the version as the
     * result.
     */
    private fun showSuccess() {
        titleBack?.isEnabled = true
        xmlModel.buttonEnabled.set(true)
        xmlModel.isUpdating.set(false)
        xmlModel.isSuccess.set(true)
        xmlModel.isFailed.set(false)
        xmlModel.versionText.set("")
        xmlModel.descriptionText.set("")
        xmlModel.resultText.set(getString(R.string.update_firmware_successful))
        xmlModel.buttonText.set(getString(R.string.done))
    }

    /**
     * Disables the button and back so a second request can't start mid-update; the version line
     * stays visible while description and result clear.
     */
    private fun showUpdating() {
        titleBack?.isEnabled = false
        xmlModel.buttonEnabled.set(false)
        xmlModel.isUpdating.set(true)
        xmlModel.isFailed.set(false)
        xmlModel.isSuccess.set(false)
        xmlModel.versionText
            .set(String.format(getString(R.string.firmware_version, appVersion?.lastVersion)))
        xmlModel.descriptionText.set("")
        xmlModel.resultText.set("")
    }

    companion object Launcher {
        /**
         * The extra keys must match initViews. The caller gets the result under request
         * code 0x11.
         */
        fun start(activity: Activity, hub: Device?, version: AppVersion?) {
            val intent = Intent(activity, HubUpdateActivity::class.java)
            intent.putExtra("object", hub)
            intent.putExtra("extra", version)
            activity.startActivityForResult(intent, 0x11)
        }
    }
}
