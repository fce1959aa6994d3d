/*
 * Walks the user through pairing a remote with one device, passed in by start, in two steps held
 * in DeviceAddXmlModel: step 1 explains the action, and step 2 shows pairing in progress, failure
 * or success. Pressing next on step 1 sends an operation command through id3Sdk. When the send
 * succeeds, the screen starts a spinner and a 20 second countdown and sets isPairing. A state
 * command of 0 from that device then ends in success, while the countdown running out ends in
 * failure. The flags inProgress and failed decide which step 2 view setStep shows, so they must be
 * set before it is called.
 */
package com.solmeno.id3.ui.module.device

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.ui.base.BaseBindingActivity
import com.solmeno.id3.ui.databinding.ActivityDeviceAddRemoteBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel
import com.solmeno.id3.ui.view.CustomDialog
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils

class DeviceAddRemoteActivity : BaseBindingActivity<ActivityDeviceAddRemoteBinding>() {
    private var device: Device? = null
    private val viewCache = mutableMapOf<Int, View>()
    private var countDownTimer: CountDownTimer? = null
    private var isPairing = false

    private val xmlModel by lazy { DeviceAddXmlModel() }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_add_remote
    }

    override fun initViews() {
        device = intent.getSerializableExtra("object") as Device?
    }

    override fun initData() {
        super.initData()

        // The timer is created once but only started when setStep enters the in-progress view:
        // 20000 ms in total, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                // onFinish is also called by hand after cancel, so it acts only while the model
                // still shows pairing in progress.
                if (xmlModel.inProgress.get()) {
                    xmlModel.countDown.set("0")
                    handleTimeout()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 15400 ms left shows as 15.
                val countDown = (millisUntilFinished / 1000).toString()
                xmlModel.countDown.set(countDown)
            }
        }
    }

    override fun initListeners() {
        xmlModel.setNextClick(View.OnClickListener {
            onNextClick()
        })
        binding?.setModel(xmlModel)
    }

    private fun onNextClick() {
        // On the failure view the button closes the screen. The manual onFinish does nothing here,
        // because handleTimeout already cleared inProgress when it set failed.
        if (xmlModel.failed.get()) {
            countDownTimer?.cancel()
            countDownTimer?.onFinish()
            finish()
        } else {
            val step = xmlModel.step.get()
            // On step 2 without failure, whether still in progress or succeeded, the button closes
            // the screen.
            when (step) {
                1 -> startPairing()
                2 -> finish()
            }
        }
    }

    private fun handleTimeout() {
        if (!xmlModel.failed.get()) {
            // A timeout on step 1 is ignored; only the step 2 pairing view can turn into failure.
            if (xmlModel.step.get() == 1) {
                return
            }
            // A later state report no longer counts as this pairing's success.
            isPairing = false
            xmlModel.inProgress.set(false)
            xmlModel.failed.set(true)
            setStep(2)
        }
    }

    private fun setStep(step: Int) {
        // The step is stored first, and then its view is chosen. For step 2, failed is checked
        // first, then inProgress, and otherwise the success view is shown.
        xmlModel.step.set(step)
        when (step) {
            1 -> {
                // Entering step 1 clears both flags, so step 1 never shows progress or failure.
                xmlModel.inProgress.set(false)
                xmlModel.failed.set(false)
                xmlModel.title.set(getString(R.string.add_remote_for_device_title))
                xmlModel.description.set(getString(R.string.add_remote_for_device_des))
                xmlModel.icon.set(ResourceUtils.getDrawable(this, R.drawable.device_pair_remote_p2))
            }
            2 -> {
                when {
                    xmlModel.failed.get() -> {
                        // Pair failed
                        xmlModel.title.set(getString(R.string.device_pair_fail))
                        xmlModel.description.set(getString(R.string.add_remote_for_device_failed_des))
                        xmlModel.icon.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_fail))
                        binding?.moreProgress?.clearAnimation()
                        countDownTimer?.cancel()
                    }
                    xmlModel.inProgress.get() -> {
                        // Pairing
                        xmlModel.title.set(getString(R.string.add_remote_for_device_title))
                        xmlModel.description.set(getString(R.string.device_remote_progress))
                        xmlModel.icon.set(null)
                        var rotateAnimation = RotateAnimation(
                            0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        )
                        val lin = LinearInterpolator()
                        rotateAnimation.interpolator = lin
                        rotateAnimation.repeatCount = Animation.INFINITE
                        rotateAnimation.duration = 2000
                        binding?.moreProgress?.setAnimation(rotateAnimation)
                        binding?.moreProgress?.animate()
                        // From here, the countdown's end and a state of 0 from the device compete.
                        // Each one clears isPairing, so only the first decides the result.
                        countDownTimer?.start()
                        isPairing = true
                    }
                    else -> {
                        // Pair ok
                        setTitleBackVisible(false)
                        xmlModel.title.set(getString(R.string.device_pair_ok))
                        xmlModel.description.set(getString(R.string.add_remote_for_device_ok_des))
                        xmlModel.icon.set(ResourceUtils.getDrawable(this, R.drawable.ic_connect_success))
                        binding?.moreProgress?.clearAnimation()
                        countDownTimer?.cancel()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Leaving the in-progress view stops the spinner and forces the timeout path. That path
        // marks the attempt failed and clears isPairing, so a late state report is ignored.
        if (xmlModel.inProgress.get()) {
            binding?.moreProgress?.clearAnimation()
            countDownTimer?.cancel()
            countDownTimer?.onFinish()
        }
        // From step 2, back returns to step 1, where setStep clears both flags; from step 1, the
        // activity closes.
        if (xmlModel.step.get() > 1) {
            xmlModel.inProgress.set(true)
            xmlModel.failed.set(false)
            setStep(xmlModel.step.get() - 1)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The first start shows step 1; returning to the activity keeps its step.
        if (xmlModel.step.get() == 0) setStep(1)
    }

    private fun startPairing() {
        // Only a successful send moves the screen to the in-progress step 2 view; on an error it
        // stays on step 1.
        sendOperateCmd(device, 24)
        {
            xmlModel.inProgress.set(true)
            xmlModel.failed.set(false)
            setStep(2)
        }
    }

    override fun onDeviceCommands(mac: String?, deviceType: String?, cmdList: ArrayList<Cmd.DataCmd<Any>>?) {
        super.onDeviceCommands(mac, deviceType, cmdList)
        if (mac == device?.mac) {
            // only the first "state" command is looked at
            for (cmd in cmdList!!) {
                if (cmd.name.equals("state")) {
                    // The state comes as a JSON number (a Double). A 0 while pairing ends pairing
                    // as a success.
                    val state = cmd.data?.toString()?.toFloat()?.toInt()
                    if (isPairing && state == 0) {
                        isPairing = false
                        resetPairing()
                    }
                    break
                }
            }
        }
    }

    private fun resetPairing() {
        // With both flags false, setStep picks the success view, which stops the spinner and the
        // timer.
        xmlModel.inProgress.set(false)
        xmlModel.failed.set(false)

        setStep(2)
    }

    private fun sendOperateCmd(device: Device?, operate: Int, success: () -> Unit) {
        val mac = device?.mac
        val operateCmd = Cmd.Factory.createCmd("operation", operate)
        val cmdList = arrayListOf<Cmd.DataCmd<*>>(operateCmd)
        // The command is sent for the device's mac in the current home. Success runs the caller's
        // callback, and failure shows the error message in a reminder dialog.
        val request = id3Sdk.sendData(id3Sdk.currentHome?.code, mac, cmdList)
            .onSuccess {
                success()
            }.onError {
                CustomDialog.showReminder(this, it?.message)
            }
        observe(request)
    }


    companion object {
        fun start(activity: Activity, device: Device?) {
            val intent = Intent(activity, DeviceAddRemoteActivity::class.java)
            // The device is passed as a Serializable extra under "object", which initViews reads
            // back.
            intent.putExtra("object", device)
            activity.startActivity(intent)
        }
    }
}
