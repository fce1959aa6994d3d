/*
 * Serves as the lazy initializer that builds the activity's tilt-position model.
 */
package com.solmeno.id3.ui.module.device

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceTiltPoistionXmlModel

internal object ModelFactory : () -> DeviceTiltPoistionXmlModel {
    override fun invoke() = DeviceTiltPoistionXmlModel()
}
