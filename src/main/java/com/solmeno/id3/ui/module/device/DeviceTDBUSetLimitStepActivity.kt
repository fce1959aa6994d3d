/*
 * Shows a limit-step screen whose title and visible section depend on a tag passed in the intent,
 * then on confirm moves on to the position screen. With tag 5 or 6 it first sends one operation_B
 * command to the device through the SDK, and opens the open or close variant of the position
 * screen only after that succeeds. Any other tag goes straight to the generic position screen and
 * passes the room along. startForResult supplies the tag, while start leaves it at -1.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDeviceTdbuSetLimitStepBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R

class DeviceTDBUSetLimitStepActivity :
    BaseBindingActivity<ActivityDeviceTdbuSetLimitStepBinding>() {
    private val xmlModel by lazy { DeviceSetLimitStepXmlModel() }
    private var device: Device? = null
    private var room: Room? = null
    /**
     * 5 selects the top-limit flow and 6 the bottom-limit flow; the value is -1 when the intent
     * has no tag.
     */
    private var tag: Int = -1

    override fun initViews() {
        device = intent.getSerializableExtra("object") as Device?
        room = intent.getSerializableExtra("extra") as Room?
        tag = intent.getIntExtra("tag", -1)
    }

    override fun initListeners() {
        xmlModel.startClick = View.OnClickListener {
            onConfirm()
        }
        // Reads tag, so it depends on initViews having run first; otherwise tag is still -1 and
        // the generic title shows.
        xmlModel.title.set(
            when (tag) {
                5 -> {
                    getString(R.string.title_tdbu_set_top_limit_step)
                }
                6 -> {
                    getString(R.string.title_tdbu_set_bottom_limit_step)
                }
                else -> {
                    getString(R.string.title_tdbu_set_limit_step)
                }
            }
        )
        // Any other tag leaves both limit sections at the model's default visibility.
        when (tag) {
            5 -> {
                xmlModel.topLimitVisible.set(true)
            }
            6 -> {
                xmlModel.bottomLimitVisible.set(true)
            }
        }
        binding?.model = xmlModel
    }

    override fun getLayoutId(): Int = R.layout.activity_device_tdbu_set_limit_step

    companion object {
        fun startForResult(launcher: Activity, requestCode: Int, device: Device) {
            val intent = Intent(launcher, DeviceTDBUSetLimitStepActivity::class.java)
            // The request code doubles as the tag, so only 5 and 6 select a limit flow.
            intent.putExtra("tag", requestCode)
            intent.putExtra("object", device)
            launcher.startActivityForResult(intent, requestCode)
        }

        fun start(launcher: Activity, device: Device?, room: Room?) {
            val intent = Intent(launcher, DeviceTDBUSetLimitStepActivity::class.java)
            device?.let {
                intent.putExtra("object", it)
            }
            room?.let {
                intent.putExtra("extra", it)
            }
            launcher.startActivity(intent)
        }
    }


    private fun onConfirm() {
        when (tag) {
            5 -> {
                sendOperateCommand(device, 13) {
                    DeviceTDBUPositionActivity.startOpen(this, device)
                    finish()
                }
            }
            6 -> {
                sendOperateCommand(device, 14) {
                    DeviceTDBUPositionActivity.startClose(this, device)
                    finish()
                }
            }
            else -> {
                // The generic path sends no command and is the only one that forwards the room.
                DeviceTDBUPositionActivity.start(this, device, room)
                finish()
            }
        }
    }

    private fun sendOperateCommand(
        device: Device?, operate: Int, doneCallback: Function0<Unit>
    ) {
        showDefaultLoading()
        // Builds a single command. A null device or home gives null identifiers, which are handed
        // to the SDK unchanged.
        val data = Cmd.Factory.createCmd("operation_B", operate)
        observe(
            id3Sdk.sendData(id3Sdk.currentHome?.code, device?.mac, arrayListOf(data))
                .onSuccess {
                    dismissLoadingDialog()
                    doneCallback.invoke()
                }
                .onError {
                    dismissLoadingDialog()
                    CustomDialog.showReminder(this, it?.message)
                }
        )
    }
}
