/*
 * Runs a two-step limit-point screen for one device, taken from the intent in initViews.
 * initListeners resets the step to 0 and binds the click handlers. The operate button sends an
 * "operation" command whose value follows the current step. The next button moves from step 0 to
 * step 1, and a second press closes the screen. Each command goes to the current home code and the
 * device mac through id3Sdk, with a loading dialog shown until the reply arrives and a reminder
 * dialog on error.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDevicePointBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePointXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R

/** 限位点设置（设备视图） */
class DevicePointActivity : BaseBindingActivity<ActivityDevicePointBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_device_point
    private var device: Device? = null

    /**
     * Created on first access in initListeners and attached to the layout through
     * binding.setModel, so step changes made here reach the view.
     */
    val xmlModel: DevicePointXmlModel by lazy { DevicePointXmlModel() }
    override fun initViews() {
        device = intent.getSerializableExtra(Launcher.EXTRA_DEVICE) as Device?
    }

    override fun initListeners() {
        // Each pass through initListeners starts the flow again at step 0, before the model is
        // bound.
        xmlModel.step.set(0)
        xmlModel.operateClick = View.OnClickListener { sendOperate() }
        xmlModel.nextClick = View.OnClickListener { nextStep() }
        // If binding is null the model is never attached, so none of the click handlers can fire.
        binding?.setModel(xmlModel)
    }

    /** 步骤 0 进入步骤 1，步骤 1 时关闭页面 */
    fun nextStep() {
        // Only step 1 ends the flow; from step 0 the first press sets step 1 and a second press
        // finishes.
        if (xmlModel.step.get() == 1) {
            finish()
            return
        }
        xmlModel.step.set(1)

    }


    fun sendOperate() {
        // For example, step 1 sends operation 1, while step 0 or any other value sends operation
        // 0.
        if (xmlModel.step.get() == 1) {
            sendDeviceCommand(device, 1)
        } else {
            sendDeviceCommand(device, 0)
        }
    }

    /**
     * sendOperate passes no success callback, so a successful reply only dismisses the loading
     * dialog.
     */
    fun sendDeviceCommand(
        device: Device?,
        operate: Int,
        success: () -> Unit = {}
    ) {
        showDefaultLoading()
        observe(
            id3Sdk.sendData(
                id3Sdk.currentHome?.code,
                device?.mac,
                arrayListOf(Cmd.Factory.createCmd("operation", operate))
            ).onSuccess {
                dismissLoadingDialog()
                success()
            }.onError {
                dismissLoadingDialog()
                CustomDialog.showReminder(this, it?.message)
            }
        )
    }

    companion object Launcher {
        /**
         * DevicePositionAutoActivity uses this same "object" key for its device extra.
         */
        private const val EXTRA_DEVICE = "object"

        fun start(activity: Activity?, device: Device?) {
            activity?.apply {
                val intent = Intent(this, DevicePointActivity::class.java)
                // Without a device the extra is omitted and initViews leaves device null, so the
                // command goes out with a null mac.
                if (device != null) intent.putExtra(EXTRA_DEVICE, device)
                startActivity(intent)
            }
        }
    }

}
