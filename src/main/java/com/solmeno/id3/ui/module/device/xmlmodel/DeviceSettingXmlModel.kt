package com.solmeno.id3.ui.module.device.xmlmodel

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * Model of the device settings screen (layout activity_device_setting). The screen writes the
 * members below; the binding reads them under the row names of its layout (the getters at the
 * end).
 */
class DeviceSettingXmlModel : BaseXmlModel() {
    val name = ObservableField<String>()
    val room = ObservableField<Room>()
    val logo = ObservableField<Any>()
    val iconEnabled = ObservableBoolean(false)
    val isPresetIcon = ObservableBoolean(false)
    val presetIconIndex = ObservableInt(0)
    val controlEnabled = ObservableBoolean(false)
    /** The top (open) limit is set. */
    val topLimitSet = ObservableBoolean(false)
    /** The bottom (close) limit is set. */
    val bottomLimitSet = ObservableBoolean(false)
    /** The favourite position is set. */
    val favouriteSet = ObservableBoolean(false)
    val switchModeText = ObservableField<String>()
    val fwVersion = ObservableField<String>()
    val ssid = ObservableField<String>()
    val mac = ObservableField<String>()
    val childDeviceName = ObservableField<String>()

    val showSetLimit = ObservableBoolean(false)
    val showName = ObservableBoolean(false)
    val showRoomRow = ObservableBoolean(false)
    val singleItem = ObservableBoolean(false)
    val showWifi = ObservableBoolean(false)
    val showFwVersion = ObservableBoolean(false)
    val showRotation = ObservableBoolean(false)
    val showChildDevice = ObservableBoolean(false)
    val showTubular = ObservableBoolean(false)
    val showPointSet = ObservableBoolean(false)
    val favEnabled = ObservableBoolean(true)
    val showAddRemote = ObservableBoolean(false)
    val showTilt = ObservableBoolean(false)

    var nameClick: View.OnClickListener? = null
    var iconClick: View.OnClickListener? = null
    var roomClick: View.OnClickListener? = null
    var addRemoteClick: View.OnClickListener? = null
    var addTimerClick: View.OnClickListener? = null
    var topPositionClick: View.OnClickListener? = null
    var bottomPositionClick: View.OnClickListener? = null
    var favPositionClick: View.OnClickListener? = null
    var tiltPositionClick: View.OnClickListener? = null
    var updateWifiClick: View.OnClickListener? = null
    var firmwareClick: View.OnClickListener? = null
    var switchModeClick: View.OnClickListener? = null
    var rotationDirectionClick: View.OnClickListener? = null
    var autoSetLimitClick: View.OnClickListener? = null
    var deleteClick: View.OnClickListener? = null

    // The layout's rows. Top card: name (row 1), icon (row 7), Wi-Fi (row 15), mac (row 16),
    // change Wi-Fi (row 2), room (row 3). Then titled cards: hub (A, row 4), timers (B), limits
    // (C: rows 5, 6, 8, 9), switch mode (D, row 10), firmware/rotation/auto limit (E: rows 11, 12,
    // 13), tilt (F, row 14) and delete (G).
    fun getHeaderText() = name
    fun getImage() = logo
    fun getHintText() = ssid
    fun getRowFifteenthVisible() = showWifi
    fun getTitleText() = mac
    fun getRowSixteenthVisible() = singleItem
    fun getRowSecondVisible() = showWifi
    fun getValueBVisible() = showChildDevice
    fun getItemAText() = childDeviceName
    fun getItemBVisible() = showName
    fun getItemCVisible() = controlEnabled
    fun getRowFifthHidden() = showTubular
    fun getSaveStatusState() = topLimitSet
    fun getSaveStatusAltState() = bottomLimitSet
    fun getSavedState() = favouriteSet
    fun getRowNinthVisible() = showAddRemote
    fun getItemDVisible() = showPointSet
    fun getSecondaryText() = switchModeText
    fun getItemEVisible() = showName
    fun getRowEleventhVisible() = showFwVersion
    fun getLabelText() = fwVersion
    fun getRowTwelfthVisible() = showRotation
    fun getRowThirteenthVisible() = showSetLimit
    fun getItemFVisible() = showTilt
    fun getShadowGVisible() = showRoomRow

    fun getRowFirstClickListener() = nameClick
    fun getRowSeventhClickListener() = iconClick
    fun getRowSecondClickListener() = updateWifiClick
    fun getRowThirdClickListener() = roomClick
    fun getRowFourthClickListener(): View.OnClickListener? = null
    fun getButtonPrimaryClickListener() = addTimerClick
    fun getRowFifthClickListener() = topPositionClick
    fun getRowSixthClickListener() = bottomPositionClick
    fun getRowEighthClickListener() = favPositionClick
    fun getRowNinthClickListener() = addRemoteClick
    fun getRowTenthClickListener() = switchModeClick
    fun getRowEleventhClickListener() = firmwareClick
    fun getRowTwelfthClickListener() = rotationDirectionClick
    fun getRowThirteenthClickListener() = autoSetLimitClick
    fun getRowFourteenthClickListener() = tiltPositionClick
    fun getButtonSecondaryClickListener() = deleteClick
}
