/*
 * Guides the user through setting up a Wi-Fi receiver device's positions in two steps. At step 1,
 * three buttons each send an "operation" command, and the main button moves to step 2, which shows
 * the virtual-limit title and description. Confirming at step 2 opens a dialog whose confirm
 * button sends a final command, saves the device's MAC in the position store and closes the
 * screen. If the screen was opened with "tag" set, closing it also reopens device settings with
 * the passed room. Back moves down one step before it leaves the screen.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDeviceWifiReceiverPositionBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ApiException
import unnamed.DevicePositionStore
import unnamed.DeviceUtils
import unnamed.RequestCall

class DeviceWifiReceiverPositionActivity :
  BaseBindingActivity<ActivityDeviceWifiReceiverPositionBinding>() {
  companion object {
    fun start(activity: Activity?, device: Device?) {
      activity?.let {
        activity.startActivity(
          Intent(it, DeviceWifiReceiverPositionActivity::class.java).apply {
            // A null device leaves the "object" extra unset, so initViews reads null and later
            // commands are sent with a null MAC.
            if (device != null) putExtra("object", device)
          })
      }
    }

    fun startWithRoom(activity: Activity?, device: Device?, room: Room?) {
      activity?.let {
        activity.startActivity(
          Intent(it, DeviceWifiReceiverPositionActivity::class.java).apply {
            if (device != null) putExtra("object", device)
            // initViews defaults "tag" to false, so start() never routes back to settings.
            putExtra("tag", true)
            // The room is read back only when returnToSettings is true, and is then handed on to
            // DeviceSettingActivity.
            if (room != null) putExtra("extra", room)
          })
      }
    }
  }

  private val xmlModel by lazy {
    DevicePositionXmlModel()
  }


  private var returnToSettings = false
  private var limitsCalculating = false
  private var device: Device? = null


  fun showPositionLimitDialog() {
    limitsCalculating = true
    CustomDialog.showYesCancel(this, getString(R.string.reminder),
      getString(R.string.dialog_message_calculating_position_limits),
      getString(R.string.done)
    ) { _: DialogInterface?, _: Int ->
      val operate = if (DeviceUtils.isWirelessModeC(device)) 9 else 4
      // The command value is 9 when DeviceUtils.isWirelessModeC is true for the device and 4
      // otherwise. The MAC is saved and the screen finishes only after the request succeeds, so an
      // error leaves the user here with a reminder dialog.
      sendOperation(device, operate, 0) {
        DevicePositionStore.getInstance().saveMac(device?.mac)
        if (returnToSettings) {
          DeviceSettingActivity.startWithRoom(
            context = this,
            device = device,
            room = intent.getSerializableExtra("extra") as Room?
          )
        }
        finish()
      }
    }.setCanceledOnTouchOutside(false)
  }

  fun setStep(step: Int) {
    xmlModel.step.set(step)
    // Only step 2 rewrites the title and description; other steps change just the step value.
    if (step == 2) {
      xmlModel.title
        .set(getString(R.string.position_virtual_limit_set_title))
      xmlModel.description
        .set(getString(R.string.position_virtual_limit_set_des))
    }
  }

  override fun initViews() {
    this.device = intent.getSerializableExtra("object") as Device?
    this.returnToSettings = intent.getBooleanExtra("tag", false)
  }

  override fun initListeners() {
    this.xmlModel.setOpenPointClick {
      sendOpenPoint()
    }
    this.xmlModel.setReverseClick {
      sendReverse()
    }
    this.xmlModel.setClosePointClick {
      sendClosePoint()
    }
    this.xmlModel.setBtnClick {
      // The main button acts only at step 1, so it can reach step 2 but never go past it.
      if (xmlModel.step.get() == 1) {
        setStep(xmlModel.step.get() + 1)
      }
    }
    this.xmlModel.setYesClick {
      showPositionLimitDialog()
    }
    this.xmlModel.setNoClick {
      if (returnToSettings) {
        DeviceSettingActivity.startWithRoom(
          context = this,
          device = device,
          room = intent.getSerializableExtra("extra") as Room?
        )
      }
      finish()
    }
    // If binding is null, the model is never attached to the layout.
    this.binding?.setModel(this.xmlModel)
  }

  override fun onBackPressed() {
    // For example, at step 2 back returns to step 1; at step 1 the activity closes normally.
    if (xmlModel.step.get() > 1) {
      setStep(xmlModel.step.get() - 1)
    } else {
      super.onBackPressed()
    }
  }

  // Sends a single "operation" command to the device; errors are shown in a dialog.
  fun sendOperation(
    device: Device?,
    operate: Int,
    lanSendCount: Int = 3,
    success: () -> Unit = {}
  ) {
    // The list holds one command keyed "operation" with the given value, sent to the device's MAC
    // under the current home's code.
    val cmds = arrayListOf<Cmd.DataCmd<*>>(Cmd.Factory.createCmd("operation", operate))
    val request: RequestCall<Boolean> =
      id3Sdk.sendData(id3Sdk.currentHome?.code, device?.mac, cmds)
        .onSuccess { success() }
        .onError { e: ApiException? ->
          CustomDialog.showReminder(this, e?.message)
        }
    observe(request)
  }

  override fun getLayoutId(): Int =
    R.layout.activity_device_wifi_receiver_position

  override fun initData() {
    // Starting at step 1 means back closes the screen until the user advances.
    setStep(1)
  }

  /**
   * These point and reverse commands pass no success callback, so the user only sees a result when
   * an error dialog appears.
   */
  fun sendClosePoint() {
    this.sendOperation(device = this.device, 8)
  }

  fun sendOpenPoint() {
    this.sendOperation(device = this.device, 7)
  }

  fun sendReverse() {
    this.sendOperation(device = this.device, 3)
  }


}
