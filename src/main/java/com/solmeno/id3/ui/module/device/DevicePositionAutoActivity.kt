/*
 * Runs a two-step limit-setting flow for a device, taking the device, room and a tag flag from the
 * intent. initData starts at step 1. The open-point, reverse and close-point buttons send
 * operations 7, 3 and 8 without changing the step. The main button moves from step 1 to step 2. At
 * step 2 it sends operation 9, and only after a successful reply does it drop the device mac from
 * DevicePositionStore, open the settings screen when tagged, and finish. Back moves down one step
 * until step 1 and then leaves normally.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDevicePositionAutoBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.DevicePositionStore

/** 定限位（设备视图） */
class DevicePositionAutoActivity : BaseBindingActivity<ActivityDevicePositionAutoBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_device_position_auto
    private var device: Device? = null
    private var room: Room? = null
    /**
     * Launcher.start always stores true under EXTRA_TAG, so a screen opened through it goes on to
     * DeviceSettingActivity when the flow completes.
     */
    private var hasTag: Boolean = false

    val xmlModel: DevicePositionXmlModel by lazy { DevicePositionXmlModel() }

    override fun initViews() {
        device = intent.getSerializableExtra(Launcher.EXTRA_DEVICE) as Device?
        room = intent.getSerializableExtra(Launcher.EXTRA_ROOM) as Room?
        hasTag = intent.getBooleanExtra(Launcher.EXTRA_TAG, false)
    }

    override fun initData() {
        // The step starts at 1 here, not 0 as in DevicePointActivity, and advanceStep and
        // onBackPressed only know steps 1 and 2.
        setStep(1)
    }

    override fun initListeners() {
        xmlModel.openPointClick = View.OnClickListener { sendOpenPoint() }
        xmlModel.reverseClick = View.OnClickListener { sendReverse() }
        xmlModel.closePointClick = View.OnClickListener { sendClosePoint() }
        xmlModel.btnClick = View.OnClickListener { advanceStep() }
        binding?.setModel(xmlModel)
    }

    override fun onBackPressed() {
        // At step 2, back returns to step 1 instead of closing the screen; at step 1 or below it
        // falls through to the default back handling.
        if (xmlModel.step.get() > 1) {
            setStep(xmlModel.step.get() - 1)
        } else {
            super.onBackPressed()
        }

    }

    fun advanceStep() {
        // Any step other than 1 or 2 makes the main button do nothing.
        when (xmlModel.step.get()) {
            1 -> {
                setStep(xmlModel.step.get() + 1)
            }
            2 -> {
                // On an error only the reminder dialog appears, so the user stays at step 2 with
                // the mac still stored and can press again to retry.
                sendCommand(
                    device, 9, 0, success = {
                        DevicePositionStore.getInstance().removeMac(device?.mac)
                        if (hasTag) DeviceSettingActivity.startWithRoom(this, device, room)
                        finish()
                    }
                )
            }
        }
    }

    /**
     * lanSendCount (LAN resends) is unused: commands go through the cloud. success runs only on
     * a successful reply, after the loading dialog is dismissed.
     */
    fun sendCommand(device: Device?, operate: Int, lanSendCount: Int = 3, success: () -> Unit = {}) {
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

    /** set ui
     * @param step 当前步骤
     */
    fun setStep(step: Int) {
        // Only the observable changes here; no command is sent.
        xmlModel.step.set(step)
    }


    /** 发送关闭限位命令 */
    fun sendClosePoint() {
        sendCommand(device, 8)
    }

    /** 发送自动限位操作命令 */
    fun sendOpenPoint() {
        sendCommand(device, 7)
    }

    /** 发送反转命令 */
    fun sendReverse() {
        sendCommand(device, 3)
    }

    companion object Launcher {
        private const val EXTRA_DEVICE = "object"
        private const val EXTRA_ROOM = "extra"
        private const val EXTRA_TAG = "tag"

        fun start(
            activity: Activity?,
            device: Device?,
            room: Room?
        ) {
            activity?.apply {
                val intent = Intent(this, DevicePositionAutoActivity::class.java)
                if (device != null) intent.putExtra(EXTRA_DEVICE, device)
                // The flag is set unconditionally, while device and room are added only when
                // non-null.
                intent.putExtra(EXTRA_TAG, true)
                if (room != null) intent.putExtra(EXTRA_ROOM, room)
                startActivity(intent)
            }
        }
    }

}
