/*
 * Acts as the start step for setting limits, carrying an optional device and room from its launch
 * intent to the position step. start puts whichever values are non-null into the extras, and
 * initViews reads them back. The start click opens DevicePositionActivity with both values and
 * finishes this screen.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.view.View
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDeviceSetLimitStepBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel
import com.smarthome.app.amigoconnect.R

class DeviceSetLimitStepActivity : BaseBindingActivity<ActivityDeviceSetLimitStepBinding>() {

    /**
     * Stays null when the "object" extra was left out at launch.
     */
    private var device: Device? = null
    private var room: Room? = null

    companion object Launcher {

        /**
         * A null device or room is left out of the intent, and initViews then reads null for it.
         */
        fun start(activity: Activity, device: Device?, room: Room?) {
            val intent = Intent(activity, DeviceSetLimitStepActivity::class.java)
            if (device != null) {
                intent.putExtra("object", device)
            }
            if (room != null) {
                intent.putExtra("extra", room)
            }
            // Started without a request code, so this screen returns no result to the caller.
            activity.startActivity(intent)
        }

    }

    private val xmlModel: DeviceSetLimitStepXmlModel by lazy {
        DeviceSetLimitStepXmlModel()
    }

    override fun getLayoutId(): Int = R.layout.activity_device_set_limit_step

    override fun initViews() {
        // The nullable casts turn an omitted extra into null instead of a cast failure.
        device = intent.getSerializableExtra("object") as Device?
        room = intent.getSerializableExtra("extra") as Room?
    }

    override fun initListeners() {
        xmlModel.setStartClick {
            onStartClick(it)
        }
        binding?.setModel(xmlModel)
    }

    private fun goToPositionStep() {
        DevicePositionActivity.launch(this, device, room)
        // Finishing after the launch removes this step from the back stack, so back from the
        // position screen skips it.
        finish()
    }

    private fun onStartClick(view: View?) {
        goToPositionStep()
    }

}
