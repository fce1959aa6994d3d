/*
 * Shows a warning step ahead of device position setup and decides which position screen follows
 * it. The launcher puts the request code into the intent as "tag" along with the device, and
 * initViews reads both back. On the next click, tags 5 and 6 first send an operation command
 * through the SDK and open the position screen only after that succeeds. Any other tag opens the
 * favorite position screen directly.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDevicePositionWarningBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionWarningXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R

class DevicePositionWaringActivity : BaseBindingActivity<ActivityDevicePositionWarningBinding>() {

    /**
     * Holds -1 when the "tag" extra is absent, which sends onNextClick into its else branch.
     */
    private var tag = -1
    private var device: Device? = null

    companion object Launcher {
        fun start(activity: Activity, requestCode: Int, device: Device) {
            val intent = Intent(activity, DevicePositionWaringActivity::class.java)
            // The request code doubles as the branch selector that onNextClick reads.
            intent.putExtra("tag", requestCode)
            intent.putExtra("object", device)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val xmlModel: DevicePositionWarningXmlModel by lazy {
        DevicePositionWarningXmlModel()
    }

    override fun initViews() {
        tag = intent.getIntExtra("tag", -1)
        // Casting to a nullable type gives null when the extra is missing, and that null then
        // flows into the device?.mac argument of sendData.
        device = intent.getSerializableExtra("object") as Device?
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_position_warning
    }

    override fun initListeners() {
        xmlModel.setNextClick {
            onNextClick(it)
        }
        binding?.setModel(xmlModel)
    }

    /**
     * Sends a single "operation" command with the given value to this device's mac in the current
     * home. Success runs the callback and an error shows the message in a reminder dialog; both
     * paths dismiss the loading dialog first.
     */
    private fun sendOperate(device: Device?, operate: Int, success: () -> Unit) {
        showDefaultLoading()
        observe(
            id3Sdk
                .sendData(
                    id3Sdk.currentHome?.code, device?.mac,
                    arrayListOf(Cmd.Factory.createCmd("operation", operate))
                )
                .onSuccess {
                    dismissLoadingDialog()
                    success.invoke()
                }
                .onError {
                    dismissLoadingDialog()
                    CustomDialog.showReminder(this, it?.message)
                }
        )
    }

    private fun onNextClick(view: View?) {
        // Tags 5 and 6 send an operation to the device before opening the position screen
        when (tag) {
            5 -> {
                // For example, tag 5 sends operation 13. If the send fails, the activity stays
                // open with the reminder and no navigation happens.
                sendOperate(device, 13) {
                    DevicePositionActivity.launchOpenPosition(this, device)
                    this.finish()
                }
            }
            6 -> {
                sendOperate(device, 14) {
                    DevicePositionActivity.launchClosePosition(this, device)
                    this.finish()
                }
            }
            else -> {
                // Tag -1 and any unhandled value land here without sending anything.
                DevicePositionActivity.launchFavoritePosition(this, device)
                this.finish()
            }
        }
    }

}
