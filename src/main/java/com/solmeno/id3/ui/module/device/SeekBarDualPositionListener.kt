/*
 * Handles a two-thumb seek bar for one device item. While the user drags, onProgressChanged copies
 * both thumbs into the shared item model and refreshes the pair-percent status text. On release,
 * onStopTrackingTouch rebuilds the shared rule's commands from that model and records the rule in
 * the activity's selected rules. Release reads only the model, so it sends whatever
 * onProgressChanged stored last.
 */
package com.solmeno.id3.ui.module.device

import com.solmeno.id3.sdk.data.Cmd
import com.solmeno.id3.sdk.data.Rule
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel
import com.solmeno.id3.ui.view.DeviceSeekBar
import kotlin.jvm.internal.Ref
import unnamed.DeviceUtils

class SeekBarDualPositionListener(private val rule: Ref.ObjectRef<Rule>, private val model: DeviceExistItemXmlModel, private val activity: DeviceExistActivity) : DeviceSeekBar.OnProgressChangeListener {

    override fun onStopTrackingTouch(seekBar: DeviceSeekBar?) {
        rule.element.cmdList.clear()
        rule.element.addCmd(Cmd.Factory.createCmd("targetPosition_T", model.position.get()))
        rule.element.addCmd(Cmd.Factory.createCmd("targetPosition_B", model.bottomPosition.get()))

        // indexOf compares with equals, so a rule equal to one already in the list replaces that
        // entry instead of being added twice.
        val index = activity.selectedRules.indexOf(rule.element)
        if (index == -1) {
            activity.selectedRules.add(rule.element)
        } else {
            activity.selectedRules[index] = rule.element
        }
    }

    override fun onProgressChanged(seekBar: DeviceSeekBar?) {
        // A null bar is treated as 0 for both thumbs.
        val topPosition = seekBar?.progress ?: 0
        val bottomPosition = seekBar?.secondProgress ?: 0

        model.loading.set(false)
        model.position.set(topPosition)
        model.bottomPosition.set(bottomPosition)
        model.statusText.set(DeviceUtils.getPercentPairText(activity, topPosition, bottomPosition))
    }

    override fun onStartTrackingTouch(seekBar: DeviceSeekBar?) {
    }
}
