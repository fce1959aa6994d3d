package com.solmeno.id3.ui.module.device.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the device settings screen (layout activity_device_setting): the members its binding
 * reads.
 */
class DeviceSettingXmlModel : BaseXmlModel() {
    val titleText = ObservableField<String>()
    val headerText = ObservableField<String>()
    val hintText = ObservableField<String>()
    val itemAText = ObservableField<String>()
    val secondaryText = ObservableField<String>()
    val labelText = ObservableField<String>()
    val image = ObservableField<Any>()
    val room = ObservableField<Room>()

    val itemBVisible = ObservableBoolean(false)
    val itemCVisible = ObservableBoolean(false)
    val itemDVisible = ObservableBoolean(false)
    val itemEVisible = ObservableBoolean(false)
    val itemFVisible = ObservableBoolean(false)
    val rowSecondVisible = ObservableBoolean(false)
    val rowFifthHidden = ObservableBoolean(false)
    val rowNinthVisible = ObservableBoolean(false)
    val rowEleventhVisible = ObservableBoolean(false)
    val rowTwelfthVisible = ObservableBoolean(false)
    val rowThirteenthVisible = ObservableBoolean(false)
    val rowFifteenthVisible = ObservableBoolean(false)
    val rowSixteenthVisible = ObservableBoolean(false)
    val valueBVisible = ObservableBoolean(false)
    val shadowGVisible = ObservableBoolean(false)
    val savedState = ObservableBoolean(false)
    val saveStatusState = ObservableBoolean(false)
    val saveStatusAltState = ObservableBoolean(false)

    var rowFirstClickListener: View.OnClickListener? = null
    var rowSecondClickListener: View.OnClickListener? = null
    var rowThirdClickListener: View.OnClickListener? = null
    var rowFourthClickListener: View.OnClickListener? = null
    var rowFifthClickListener: View.OnClickListener? = null
    var rowSixthClickListener: View.OnClickListener? = null
    var rowSeventhClickListener: View.OnClickListener? = null
    var rowEighthClickListener: View.OnClickListener? = null
    var rowNinthClickListener: View.OnClickListener? = null
    var rowTenthClickListener: View.OnClickListener? = null
    var rowEleventhClickListener: View.OnClickListener? = null
    var rowTwelfthClickListener: View.OnClickListener? = null
    var rowThirteenthClickListener: View.OnClickListener? = null
    var rowFourteenthClickListener: View.OnClickListener? = null
    var buttonPrimaryClickListener: View.OnClickListener? = null
    var buttonSecondaryClickListener: View.OnClickListener? = null
}
