/*
 * Handles the angle seek bar of one device item, read in one of two ways. When hasControl is true,
 * the bar's value is scaled into a position, and release sends only that position. Otherwise the
 * bar sets only the angle, and release sends the model's stored position together with that angle.
 * In both cases the shared rule's commands are rebuilt and the rule is added to, or replaces an
 * equal entry in, the activity's selected rules.
 */
package com.solmeno.id3.ui.module.device

import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel
import com.solmeno.id3.ui.view.DeviceSeekBar
import kotlin.jvm.internal.Ref
import unnamed.DeviceUtils

class SeekBarRatioListener(private val rule: Ref.ObjectRef<Rule>, private val hasControl: Boolean, private val model: DeviceExistItemXmlModel, private val activity: DeviceExistActivity, private val isSpecialBottomBar: Boolean, private val device: Device) : DeviceSeekBar.OnProgressChangeListener {

    override fun onStopTrackingTouch(seekBar: DeviceSeekBar?) {
        val progress = seekBar?.progress ?: 0

        rule.element.cmdList.clear()

        if (hasControl) {
            // The 0..180 angle range is mapped onto the 0..100 position range
            rule.element.addCmd(Cmd.Factory.createCmd("targetPosition", (progress * 1.0 / 1.8).toInt()))
        } else {
            val position = model.position.get()
            rule.element.addCmd(Cmd.Factory.createCmd("targetPosition", position))
            rule.element.addCmd(Cmd.Factory.createCmd("targetAngle", progress))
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

        // A special bottom bar forces the position to 100 before either branch. With hasControl,
        // the scaled value overwrites it right after; without hasControl, the status text shows
        // 100.
        if (isSpecialBottomBar) {
            model.position.set(100)
        }

        if (hasControl) {
            // Same scaling as onStopTrackingTouch: progress 90 gives 50, and 179 truncates to 99.
            model.position.set((progress * 1.0 / 1.8).toInt())
            model.angle.set(progress)
            model.statusText.set(DeviceUtils.formatAngle(progress))
        } else {
            val position = model.position.get()
            model.angle.set(progress)
            model.statusText.set(DeviceUtils.getPercentAndAngleText(activity, position, progress, device.deviceType))
        }
    }

    override fun onStartTrackingTouch(seekBar: DeviceSeekBar?) {
    }
}
