/*
 * Handles a single-position seek bar for one device item. onProgressChanged writes the drag value
 * into the shared model and picks the status text. When angle control is allowed, it also locks or
 * unlocks the bar and changes the bar's background. onStopTrackingTouch then turns the model's
 * position, and the model's angle when allowed, into commands on the shared rule. It stores that
 * rule in the activity's selected rules, adding it or replacing an equal entry. Both methods apply
 * the same lock rule, so changing one means changing the other.
 */
package com.solmeno.id3.ui.module.device

import android.graphics.Color
import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.base.BaseBindingViewHolder
import com.solmeno.id3.ui.databinding.ItemDeviceExistChildBinding
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel
import com.solmeno.id3.ui.view.DeviceSeekBar
import com.smarthome.app.amigoconnect.R
import kotlin.jvm.internal.Ref
import unnamed.DeviceUtils
import unnamed.ResourceUtils

class SeekBarPositionListener(
    private val rule: Ref.ObjectRef<Rule>,
    private val model: DeviceExistItemXmlModel,
    private val value: Any?,
    private val isTubularShutterType: Boolean,
    private val hasControl: Boolean,
    private val activity: DeviceExistActivity,
    private val isWiredMode: Boolean,
    private val device: Device,
    private val holder: BaseBindingViewHolder?
) : DeviceSeekBar.OnProgressChangeListener {

    override fun onStopTrackingTouch(seekBar: DeviceSeekBar?) {
        rule.element.cmdList.clear()
        rule.element.addCmd(Cmd.Factory.createCmd("targetPosition", model.position.get()))
        // The angle command is left out in two cases. One is when value is the Int 15 and the
        // position is below 80: 70 locks, 80 does not. The other is when a tubular shutter is at
        // any position other than 100.
        val disable = (value is Int && value == 15 && model.position.get() < 80) || (isTubularShutterType && model.position.get() != 100)
        if (hasControl && !disable) {
            rule.element.addCmd(Cmd.Factory.createCmd("targetAngle", model.angle.get()))
        }

        val index = activity.selectedRules.indexOf(rule.element)
        if (index == -1) {
            activity.selectedRules.add(rule.element)
        } else {
            activity.selectedRules[index] = rule.element
        }
    }

    override fun onProgressChanged(seekBar: DeviceSeekBar?) {
        val progress = seekBar?.progress ?: 0

        model.loading.set(false)
        model.position.set(progress)
        if (hasControl) {
            // A tubular shutter reaches the lock check only at exactly 100. Wired mode never does,
            // and always shows the percent alone.
            if ((!isTubularShutterType || progress == 100) && !isWiredMode) {
                val disable = value is Int && value == 15 && progress < 80
                // This matches the rule in onStopTrackingTouch: the bar is locked and greyed, and only
                // the percent is shown.
                if (disable) {
                    (holder?.binding as ItemDeviceExistChildBinding).seekBar.setControl(false)
            (holder?.binding as ItemDeviceExistChildBinding).seekBar.setOtherBgColor(ResourceUtils.getColor(activity, R.color.deviceOffline))
            model.statusText.set(DeviceUtils.getPercentText(activity, progress, device.deviceType))
                } else {
                    // The angle is not read from this bar; it is whatever the model last stored.
                    val angle = model.angle.get()

                    (holder?.binding as ItemDeviceExistChildBinding).seekBar.setControl(true)
            (holder?.binding as ItemDeviceExistChildBinding).seekBar.setOtherBgColor(Color.WHITE)
            model.statusText.set(DeviceUtils.getPercentAndAngleText(activity, progress, angle, device.deviceType))
        }
            } else {
                model.statusText.set(DeviceUtils.getPercentText(activity, progress, device.deviceType))
            }
        } else {
            model.statusText.set(DeviceUtils.getPercentText(activity, progress, device.deviceType))
        }
    }

    override fun onStartTrackingTouch(seekBar: DeviceSeekBar?) {
    }
}
