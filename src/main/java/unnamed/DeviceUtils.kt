/*
 * Holds stateless helpers for device, home and timer screens. Most device checks read a command
 * through getCmd(name).data, turn its text into a number and map it to display text, an icon or
 * category code, or a yes/no answer. Some checks are built from others: isFavLocked combines
 * isWirelessModeC, isSpecialMotor and hasWirelessMode, and isSpecialSensor reuses isSpecialMotor.
 * Other members ask the shared SdkFacade instance for homes, rooms, devices, scenes and timers to
 * check count limits, find duplicate names or build a room of unplaced devices. The rest sort and
 * describe timers, keep the strongest Wi-Fi result per network name and queue a file download.
 */
package unnamed

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.net.wifi.ScanResult
import android.os.Environment
import android.text.TextUtils
import com.solmeno.id3.sdk.data.Device
import com.solmeno.id3.sdk.data.Home
import com.solmeno.id3.sdk.data.Room
import com.solmeno.id3.sdk.data.Timer
import com.solmeno.id3.sdk.data.User
import com.smarthome.app.amigoconnect.R
import java.util.Collections
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Silences deprecation warnings for calls used below such as toLowerCase(),
 * setVisibleInDownloadsUi and allowScanningByMediaScanner.
 */
@Suppress("DEPRECATION")
object DeviceUtils {

    /**
     * Orders by hour, then by minute, so 7:30 comes before 8:05 and 8:05 before 8:10; a null on
     * either side counts as equal instead of throwing.
     */
    @JvmStatic
    fun compareTimer(timer: Timer?, other: Timer?): Int {
        if (timer == null || other == null) return 0
        val result = timer.hour.compareTo(other.hour)
        return if (result == 0) timer.minute.compareTo(other.minute) else result
    }

    /** Compares dotted versions part by part, numbers as numbers, so "1.10" is after "1.9"; a missing part is "0". */
    @JvmStatic
    fun compareVersion(version: String?, other: String?): Int {
        val parts = version.orEmpty().split(".")
        val otherParts = other.orEmpty().split(".")
        // Runs to the longer length, so "1.2" and "1.2.0" compare equal while "1.2.1" comes after
        // "1.2".
        for (i in 0 until maxOf(parts.size, otherParts.size)) {
            val part = parts.getOrElse(i) { "0" }
            val otherPart = otherParts.getOrElse(i) { "0" }
            val number = part.toIntOrNull()
            val otherNumber = otherPart.toIntOrNull()
            // If either part is not a plain integer, the two parts are compared as text, character
            // by character.
            val result = if (number != null && otherNumber != null) number.compareTo(otherNumber) else part.compareTo(otherPart)
            if (result != 0) return result
        }
        return 0
    }

    /**
     * Keeps one result per SSID, the one with the highest level. The LinkedHashMap keeps SSIDs in
     * the order they first appear, and a tie keeps the earlier result because only a strictly
     * greater level replaces it.
     */
    fun filterStrongestBySsid(list: List<ScanResult>): Collection<ScanResult> {
        val ssidMap = LinkedHashMap<String, ScanResult>(list.size)
        for (scanResult in list) {
            if (ssidMap.containsKey(scanResult.SSID)) {
                val level = scanResult.level
                val maxLevel = ssidMap[scanResult.SSID]?.level ?: 0
                if (level > maxLevel) {
                    ssidMap[scanResult.SSID] = scanResult
                }
            } else {
                ssidMap[scanResult.SSID] = scanResult
            }
        }
        return ssidMap.values
    }

    /**
     * Gives the distance from 90, so 30 and 150 both give "60°", and null gives "0°".
     */
    fun formatAngle(value: Int?): String {
        return "${if (value != null) Math.abs(value - 90) else 0}°"
    }

    /**
     * Operation 2, 1 and 0 map to the pause, open and close strings. Any other value or null gives
     * an empty string, while a null context gives null for the known values.
     */
    fun getOperationText(context: Context?, operation: Int?): String? {
        return when {
            operation != null && operation == 2 -> context?.getString(R.string.pause)
            operation != null && operation == 1 -> context?.getString(R.string.open)
            operation != null && operation == 0 -> context?.getString(R.string.close)
            else -> ""
        }
    }

    fun getPercentAndAngleText(
        context: Context?,
        percent: Int?,
        angle: Int?,
        deviceType: String?
    ): String {
        // Type "22000000" uses a reversed scale: 0 shows the close text, 100 the open text and 30
        // shows "70%". Other types show 0 as open, 100 as close and any other value unchanged.
        val text = when {
            percent != null && percent == 0 -> {
                if ("22000000" == deviceType) context?.getString(R.string.close) else context?.getString(
                    R.string.open
                )
            }

            percent != null && percent == 100 -> {
                if ("22000000" == deviceType) context?.getString(R.string.open) else context?.getString(
                    R.string.close
                )
            }

            else -> {
                if ("22000000" == deviceType) "${100 - (percent ?: 0)}%" else "$percent%"
            }
        }
        // Type "10000002" shows the absolute angle and other types show the distance from 90. An
        // angle of 120 gives "120°" or "30°", and a null angle gives "0°".
        val degrees = when {
            angle == null -> 0
            "10000002" == deviceType -> Math.abs(angle)
            else -> Math.abs(angle - 90)
        }
        return "$text $degrees°"
    }

    /**
     * Uses the same percent wording as getPercentAndAngleText but has no angle part. When
     * deviceType is left at its default of null, the non-reversed branch is taken.
     */
    fun getPercentText(context: Context?, percent: Int?, deviceType: String? = null): String? {
        return when {
            percent != null && percent == 0 -> {
                if ("22000000" == deviceType) context?.getString(R.string.close) else context?.getString(
                    R.string.open
                )
            }

            percent != null && percent == 100 -> {
                if ("22000000" == deviceType) context?.getString(R.string.open) else context?.getString(
                    R.string.close
                )
            }

            else -> {
                "${if ("22000000" == deviceType) 100 - (percent ?: 0) else percent}%"
            }
        }
    }

    /**
     * 1 gives the switch-on text and 0 the switch-off text; any other value or null gives an empty
     * string.
     */
    fun getSwitchText(context: Context?, operation: Int?): String? {
        return when {
            operation != null && operation == 1 -> {
                context?.getString(R.string.switch_on)
            }

            operation != null && operation == 0 -> {
                context?.getString(R.string.switch_off)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Reads a top and bottom pair. Both 0 gives the open text, and top 0 with bottom 100 gives the
     * close text. Every other pair prints both numbers, so top 40 and bottom 60 give "40%,60%".
     */
    fun getPercentPairText(context: Context?, percent_T: Int?, percent_B: Int?): String? {
        return if (percent_T != null && percent_T == 0 && percent_B != null && percent_B == 0)
            context?.getString(R.string.open)
        else if (percent_T == null || percent_T != 0 || percent_B == null || percent_B != 100)
            "$percent_T%,$percent_B%"
        else
            context?.getString(R.string.close)
    }

    /**
     * Works out a level only when voltageMode reads 1 and the device is online; an offline device
     * in that mode gives -1. Every other case gives 100, including a null device, a missing
     * voltageMode or a missing level reading.
     */
    fun getBatteryPercent(device: Device?): Int {
        var value: Int? = device?.getCmd("voltageMode")?.data?.toString()?.toInt()
        if (device != null && value != null && 1 == value) {
            if (device.isOnline) {
                // Type "10000001" reads batteryLevel_B and every other type reads batteryLevel.
                value = if (device.deviceType == "10000001") {
                    device.getCmd("batteryLevel_B")?.data?.toString()?.toInt()
                } else {
                    device.getCmd("batteryLevel")?.data?.toString()?.toInt()
                }
                value?.let {
                    // Divides the raw reading by 100, so 1150 becomes 11.5 and falls in the 50
                    // band. Each level has three voltage bands. A value between bands, such as
                    // 13.5, matches the 0 row, and a value below all bands, such as 6.0, falls to
                    // the else branch and gives 100.
                    val voltage = it / 100f
                    return when {
                        voltage >= 15.9f || (voltage >= 11.9f && voltage < 13.2f) || (voltage >= 7.9f && voltage < 8.8f) -> 100
                        (voltage >= 14.5f && voltage < 15.9f) || (voltage >= 10.9f && voltage < 11.9f) || (voltage >= 7.3f && voltage < 7.9f) -> 50
                        (voltage >= 14.2f && voltage < 14.5f) || (voltage >= 10.6f && voltage < 10.9f) || (voltage >= 7.1f && voltage < 7.3f) -> 20
                        (voltage >= 14.0f && voltage < 14.2f) || (voltage >= 10.5f && voltage < 10.6f) || (voltage >= 7.0f && voltage < 7.1f) -> 10
                        (voltage >= 13.2f && voltage < 14.0f) || (voltage >= 8.8f && voltage < 10.5f) || (voltage >= 6.8f && voltage < 7.0f) -> 0
                        else -> 100
                    }
                }
                return 100
            } else return -1
        }
        return 100
    }

    /**
     * Returns the alias when it is not empty. Otherwise it returns the last four characters of the
     * MAC, so "ABCDEF123456" gives "3456"; a MAC of three characters or fewer is returned whole.
     */
    fun getDeviceShortName(device: Device?): String {
        val name = device?.deviceAlias ?: ""

        if (TextUtils.isEmpty(device?.deviceAlias)) {
            val mac = device?.mac ?: ""
            return if (mac.isEmpty()) "" else if (mac.length > 3) mac.substring(
                mac.length - 4,
                mac.length
            ) else mac
        }
        return name
    }

    /**
     * Sorts the RSSI reading into bars: above -55 gives 3, -60 gives 2, -75 gives 1, -85 or below
     * gives 0, and no reading gives -1.
     */
    fun getSignalLevel(device: Device?): Int {
        val level: Int? = device?.getCmd("RSSI")?.data?.toString()?.toInt()
        return when {
            level == null -> -1
            level > -55 -> 3
            level > -70 && level <= -55 -> 2
            level > -85 && level <= -70 -> 1
            level <= -85 -> 0
            else -> -1
        }
    }

    /**
     * Sorts the caller's list in place by time, then copies it into a new list in three groups:
     * sunrise timers, then sunset timers, then the rest. Each group keeps the time order.
     */
    fun sortTimers(list: ArrayList<Timer>): ArrayList<Timer> {
        list.sortWith() { timer, timer2 ->
            return@sortWith compareTimer(timer, timer2)
        }
        val sortedTimers = ArrayList<Timer>()
        for (timer in list) {
            if (timer.isSunrise) sortedTimers.add(timer)
        }
        for (timer in list) {
            if (timer.isSunset) sortedTimers.add(timer)
        }
        for (timer in list) {
            if (!timer.isSunset && !timer.isSunrise) sortedTimers.add(timer)
        }
        return sortedTimers
    }

    fun getLoopText(context: Context?, timer: Timer?): String? {
        return if (null == timer) "" else {
            val marks: MutableList<Int> = timer.loopMark
            // Sorting first lets the weekend and workday checks compare fixed positions, so marks
            // 7 and 6 become 6, 7 and read as weekend.
            Collections.sort(marks)
            when {
                // The everyday case checks only how many marks there are.
                marks.size == 7 -> {
                    context?.getString(R.string.everyday)
                }
                marks.size  == 2 && marks[0] == 6 && marks[1] == 7 -> {
                    context?.getString(R.string.weekend)
                }
                marks.size == 5 && marks[0] == 1 && marks[1] == 2 && marks[2] == 3 && marks[3] == 4 && marks[4] == 5 -> {
                    context?.getString(R.string.workday)
                }

                else -> {
                    var sunFlag = false
                    var str = ""
                    // Day names come from week_data, indexed by the mark itself, so marks 1 to 6
                    // use entries 1 to 6 and entry 0 is left for mark 7. A null context gives a
                    // null result.
                    val data = context?.resources?.getStringArray(R.array.week_data)?.toList()
                    if(data != null) {
                        // Sunday (7) is listed first, using the first entry of the week names
                        for (mark in marks) {
                            if (mark == 7) {
                                sunFlag = true
                            } else {
                                val day = data[mark]
                                // A space follows each name, so two marks give two names separated
                                // by a space, with a space at the end.
                                str = "$str$day "
                            }
                        }
                        if (sunFlag) {
                            val sunday = data[0]
                            str = "$sunday $str"
                        }
                        str
                    }else
                        null

                }
            }
        }
    }

    fun formatTime(context: Context?, hour: Int, min: Int): String {
        var formattedTime = if (hour < 10) "" + '0' + hour else "" + hour
        formattedTime += ":"
        formattedTime = if (min < 10) "$formattedTime" + "0" + min else "" + formattedTime + min
        return formattedTime
    }

    /**
     * Starts from the SDK device list, adds the children of the current home's devices, then
     * removes every device that a room lists. The room code is the unassigned text, the same value
     * isUnassignedRoom compares against, or "111" when there is no context.
     */
    fun createUnassignedRoom(context: Context?): Room {
        val room = Room()
        room.code = context?.getString(R.string.unassigned) ?: "111"
        room.name = context?.getString(R.string.unassigned)
        val devices: ArrayList<Device> =
            SdkFacade.getInstance().getDevices()
        val rooms: MutableList<Room?>? = SdkFacade.getInstance().getRooms()
        val deviceList: MutableList<Device?>? =
            SdkFacade.getInstance().getDevicesByHome(
                SdkFacade.getInstance().getCurrentHome().getCode()
            )
        if (deviceList != null) {
            for (device in deviceList) {
                if (device != null && device.childs != null) {
                    for (child in device.childs) {
                        // The contains check stops a child that is already in the list from being
                        // added twice.
                        if (!devices.contains(child)) {
                            devices.add(child)
                        }
                    }
                }
            }
        }
        if (rooms != null) {
            // Only rooms with a non-null device list are kept, which is what lets the !! below
            // succeed.
            val roomList: MutableList<Room?> = java.util.ArrayList<Room?>()
            for (candidate in rooms) {
                if (candidate?.devices != null) {
                    roomList.add(candidate)
                }
            }

            for (room in roomList) {
                // removeAll uses Device equality, so every entry equal to one in the room's list
                // is dropped.
                devices.removeAll(room?.devices!!)
            }
        }
        room.devices = devices
        return room
    }

    /**
     * When the nickname is null or empty, the name falls back to the text before the first "@" of
     * the email. With no email, or a null user, the result is empty.
     */
    fun getUserDisplayName(user: User?): String? {
        var name = user?.nickName
        if (name.isNullOrEmpty()) {
            val email = user?.email
            if (email != null && email.split("@").isNotEmpty()) {
                name = email.split("@").first()
            }else{
                name = ""
            }

        }
        return name
    }

    /**
     * Type "22000000" always counts, whatever its commands say. Any other type counts only when
     * the type command reads 12, 13 or 14.
     */
    fun isSpecialMotor(device:Device?):Boolean{
        if (device == null) return false
        if ("22000000" == device.deviceType) return true
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        return type == 12 || type == 13 || type == 14
    }

    /**
     * The result depends only on whether the current home's device list is empty.
     */
    fun hasNoDevices():Boolean{
        val map = HashMap<Device?, AtomicInteger>()
        val home = SdkFacade.getInstance().getCurrentHome()
        val allHomeDevices = SdkFacade.getInstance().getDevicesByHome(home.code)
        for (device in allHomeDevices) {
            map[device] = AtomicInteger(0)
        }
        for (device in SdkFacade.getInstance().devices) {
            if (device.isSingleItem) continue
            val standalone: Device? = SdkFacade.getInstance().findDevice(device.mac)

            if (map.containsKey(standalone)) {
                val count: AtomicInteger? = map[standalone]
                count?.getAndIncrement()
            }
        }

        for (count in map.values) {
            count.get()
        }
        return allHomeDevices.size == 0
    }

    /**
     * Looks through every home and ignores case, so "Kitchen" matches "kitchen". A null name never
     * matches, because only non-null aliases are compared.
     */
    fun hasDeviceNamed(name:String?):Boolean{
        val homes = SdkFacade.getInstance().homes
        for(home in homes) {
            val devices = SdkFacade.getInstance().getDevicesByHome(home.code)
            for(device in devices) {
                if(device != null && device.deviceAlias != null&&device.deviceAlias.toLowerCase()==name?.toLowerCase())
                    return true
            }
        }
        return false
    }


    /**
     * Uses the same case-insensitive match as hasDeviceNamed, over the room names of every home.
     */
    fun hasRoomNamed(name:String?):Boolean{
        val homes = SdkFacade.getInstance().homes
        for (home in homes) {
            val rooms = SdkFacade.getInstance().getRoomsByHome(home.code)
            for (room in rooms) {
                if (room != null && room.name != null) {
                    if (room.name.toLowerCase() == name?.toLowerCase()) return true
                }
            }
        }
        return false

    }

    /**
     * getScenes reads the current home, so each home is made current in turn to read its scenes.
     */
    fun hasSceneNamed(name:String?):Boolean{
        val selectedHome = SdkFacade.getInstance().currentHome
        for (home in SdkFacade.getInstance().getHomes()) {
            SdkFacade.getInstance().setCurrentHomeId(home.code)
            val scenes  = SdkFacade.getInstance().getScenes()
            // The original home is restored before the comparisons, so an early return on a match
            // still leaves the earlier home selected.
            SdkFacade.getInstance().setCurrentHomeId(selectedHome.code)
            for (scene  in scenes) {
                if (scene  != null && scene.sceneName != null) {
                    if (scene.sceneName.toLowerCase() == name?.toLowerCase()) return true
                }
            }
        }
        return false

    }

    fun isCurrentHomeShared() :Boolean {
        return isSharedHomeNotOwned(SdkFacade.getInstance().currentHome)
    }

    /** A device that is known and online. */
    fun isAvailable(device: Device?): Boolean = device != null && device.isOnline

    /**
     * Uses the state command when it has a value; states 2, 3 and 4 give true. Only when that
     * value is missing does it fall back to direction, where any reading except 2 gives true.
     */
    fun isPartlyOpen(device:Device?,cmdName:String?="currentState"):Boolean{
        if (device == null) return false
        val state = device.getCmd(cmdName ?: "currentState")?.data?.toString()?.toInt()
        if (state != null) return state == 2 || state == 3 || state == 4
        val direction = device.getCmd("direction")?.data?.toString()?.toInt()

        return direction != null && direction != 2
    }
    /**
     * A home counts when it is flagged shared and sharedBy differs from the current user's email.
     * With no current user the email is null, so any shared home with a non-null sharedBy counts.
     */
    fun isSharedHomeNotOwned(home:Home?):Boolean{

        return home != null && home.isShared && home.sharedBy != SdkFacade.getInstance()
            .currentUser?.email
    }

    fun isSpecialDevice(device:Device?):Boolean{
        if (device == null) return false
        // Only type "22000007" gives true.
        if ("22000007" == device.deviceType) return true
        device.getCmd("type")?.data?.toString()?.toInt()
        return false
    }

    /** Every device but a switch module has a favourite position. */
    fun supportsFavorite(device: Device?): Boolean = device != null && !isSpecialDevice(device)

    fun isSensorDevice(device:Device?): Boolean {
        if (device == null) return false
        val cmdType = device.getCmd("type")?.data?.toString()?.toInt()
        // Any device whose type command reads 2, 15 or 5 counts, whatever its device type.
        return ("22000002" == device.deviceType && cmdType == 2) || (cmdType != null && cmdType == 2) || (cmdType != null && cmdType == 15) || (cmdType != null && cmdType == 5)
    }

    /**
     * Four device types always count, and "22000001" never does. Every other type depends on
     * wirelessMode reading 1, 3 or 4, the same values isWirelessModeActive accepts.
     */
    fun hasWirelessMode(device:Device?): Boolean {
        if (device == null) return false
        if ("22000000" == device.deviceType ||
            "22000002" == device.deviceType ||
            "22000005" == device.deviceType ||
            "22000007" == device.deviceType
        ) {
            return true
        }
        if ("22000001" == device.deviceType) return false
        val wirelessMode =
            device.getCmd("wirelessMode")?.data?.toString()?.toInt()
        return wirelessMode == 1 || wirelessMode == 3 || wirelessMode == 4
    }

    fun isAngleDevice(device:Device?):Boolean{
        if (device == null) return false
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        // Decided by the device type "10000002" alone.
        return "10000002" == device.deviceType
    }

    fun isCountAtLeastFive(size:Int):Boolean = size >= 5

    /**
     * A position of 255 means full. Readings may be decimal text such as "255.0", so they go
     * through toFloat before toInt, and a missing reading counts as 0.
     */
    fun isPositionFull(device:Device?):Boolean{
        if (device == null) return false
        device.deviceType?.let {
            when (it) {
                "22000000", "22000001", "22000002", "22000005", "10000000" -> {
                    val value = device.getCmd("currentPosition")?.data?.toString()?.toFloat()?.toInt()
                        ?: 0
                    if (value == 255) return true
                }

                "10000001" -> {
                    val topValue =
                        device.getCmd("currentPosition_T")?.data?.toString()?.toFloat()?.toInt() ?: 0
                    val bottomValue =
                        device.getCmd("currentPosition_B")?.data?.toString()?.toFloat()?.toInt() ?: 0
                    if (topValue == 255 || bottomValue == 255) return true
                }
            }
        }
        return false
    }

    /**
     * Type "22000000" shows the complement, so 30 is shown as 70. A null percent counts as 0 and
     * so shows 100 for that type.
     */
    fun getDisplayPercent(deviceType: String?, percentNumber: Int?): Int {
        val percent = percentNumber ?: 0
        return if ("22000000" == deviceType) 100 - percent else percent
    }

    fun isSpecialBlind(device:Device?):Boolean{
        if (device == null) return false
        val type  = device.getCmd("type")?.data?.toString()?.toInt()
        // This is the same condition that makes getDeviceIconType return 6.
        return "10000001" == device.deviceType && type == 9
    }

    fun isWirelessModeActive(device:Device?):Boolean{
        if(device == null) return false
        val wirelessMode = device.getCmd("wirelessMode")?.data?.toString()?.toInt()
        return wirelessMode == 1 || wirelessMode == 3 || wirelessMode == 4
    }

    /**
     * Mode 2 is not among the values that isWirelessModeActive accepts.
     */
    fun isWirelessModeB(device:Device?):Boolean{
        if (device == null) return false
        val wirelessMode =device.getCmd("wirelessMode")?.data?.toString()?.toInt()
        return wirelessMode == 2
    }

    fun isWirelessModeA(device:Device?):Boolean{
        if (device == null) return false
        val wirelessMode = device.getCmd("wirelessMode")?.data?.toString()?.toInt()
        return wirelessMode == 1
    }

    fun isWirelessModeC(device:Device?):Boolean{
        if (device == null) return false
        val wirelessMode = device.getCmd("wirelessMode")?.data?.toString()?.toInt()
        return wirelessMode == 4
    }

    /**
     * The favourite position can't be set here: a tilt device, or a tubular motor set by its
     * limit points (the settings screen shows its favourite row disabled for both).
     */
    fun isFavLocked(device: Device?): Boolean {
        // For type "22000000" both parts of the second check are true, so that type is always
        // locked. Other special motors are locked only when wirelessMode reads 1, 3 or 4.
        return isWirelessModeC(device) || (isSpecialMotor(device) && hasWirelessMode(device))
    }

    /**
     * Returns a fixed version string for each sign code; any other code, or a null device, gives
     * "0.6.8".
     */
    fun getFirmwareVersion(device:Device?):String{
        when (device?.deviceSignCode) {
            "DD7002B" -> return "0.8.0"
            "DD1554" -> return "0.8.2.0"
            "DD7005" -> return "0.7.2"
            else -> return "0.6.8"
        }
    }

    /**
     * Device type is checked before the type command: "22000000" gives 5, and "22000002" or
     * "22000005" give 0 whatever the command reads. After that, type 9 on "10000001" gives 6, and
     * types 12, 13 and 14 give 1, 3 and 2.
     */
    fun getDeviceIconType(device:Device?):Int{
        if (device == null) return 0
        if ( "22000000" == device.deviceType) return 5
        if ( "22000002" == device.deviceType || "22000005" == device.deviceType) return 0
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        return when {
            device.deviceType == "10000001" && type == 9 -> 6
            type == 12 -> 1
            type == 13 -> 3
            type == 14 -> 2
            else -> 0
        }
    }

    /**
     * Returns 7 for type "10000002" or a type command of 5, and 4 for everything else, including a
     * null device.
     */
    fun getDeviceCategory(device:Device?):Int{
        if (device == null) return 4
        if (  "10000002" == device.deviceType) return 7
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        return if ( type == 5) 7 else 4
    }

    fun isPlugDevice(device:Device?):Boolean{
        if (device == null) return false
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        return type == 22
    }

    fun isSpecialSensor(device:Device?):Boolean{
        if (device == null) return false
        // Type "22000005" and type command 15 count, and so does every special motor, including
        // any "22000000" device.
        if ("22000005" == device.deviceType) return true
        val type = device.getCmd("type")?.data?.toString()?.toInt()
        return type == 15 || isSpecialMotor(device)
    }

    /**
     * States 3 and 4 are also the values isSingleItemMoving treats as moving.
     */
    fun isStateHalted(device:Device?,cmdName:String?="currentState"):Boolean{
        if (device == null) return false
        val data = device.getCmd(cmdName ?: "currentState")?.data?.toString()?.toInt()
        return data == 3 || data == 4
    }

    fun isStateIdle(device: Device?,cmdName: String?="currentState") :Boolean{
        if (device == null) return false
        val data = device.getCmd(cmdName ?: "currentState")?.data?.toString()?.toInt()
        return data == 0
    }

    /**
     * Only single-item devices count. State 3 or 4 decides when the state is present; otherwise a
     * missing direction counts as moving, unlike isPartlyOpen, where a missing direction gives
     * false.
     */
    fun isSingleItemMoving(device: Device?):Boolean{
        if (device == null || !device.isSingleItem) return false
        val state = device.getCmd("currentState")?.data?.toString()?.toInt()
        if (state != null) return state == 3 || state == 4
        val direction = device.getCmd("direction")?.data?.toString()?.toInt()
        return direction == null || direction != 2
    }

    fun isStoppedState(device:Device?):Boolean{
        if (device == null) return false
        // This type reports top and bottom states separately, and a 4 in either one is enough.
        if ("10000001" == device.deviceType) {
            val topState = device.getCmd("currentState_T")?.data?.toString()?.toInt()
            val bottomState = device.getCmd("currentState_B")?.data?.toString()?.toInt()
            return topState == 4 || bottomState == 4
        } else {
            val state = device.getCmd("currentState")?.data?.toString()?.toInt()
            return state == 4
        }
    }

    /**
     * Works like isPartlyOpen, but the accepted states are 1, 3 and 4 instead of 2, 3 and 4.
     */
    fun isStateMovingOrOpen(device: Device?,cmdName: String?="currentState"):Boolean{
        if (device == null) return false
        val data = device.getCmd(cmdName ?: "currentState")?.data?.toString()?.toInt()

        if (data != null) return data == 1 || data == 3 || data == 4
        val direction = device.getCmd("direction")?.data?.toString()?.toInt()
        return direction != null && direction != 2
    }

    /**
     * The cap counts as reached at the count itself, so a home with 5 devices already blocks a
     * sixth; the other limit checks below work the same way.
     */
    fun isHomeDeviceLimitReached(homeCode:String?):Boolean{
        return SdkFacade.getInstance().getDevicesByHome(homeCode).size >= 5
    }

    fun isHomeLimitReached():Boolean{
        return SdkFacade.getInstance().homes.size >= 5
    }

    fun isRoomLimitReached():Boolean{
        return SdkFacade.getInstance().getRooms().size >= 20
    }

    /**
     * getScenes follows the current home, as hasSceneNamed relies on, so this counts that home's
     * scenes.
     */
    fun isSceneLimitReached():Boolean{
        return SdkFacade.getInstance().getScenes().size >= 20}

    fun isTimerLimitReached():Boolean{
        return SdkFacade.getInstance().getAllTimers().size >= 20
    }

    /**
     * Matches the code that createUnassignedRoom sets from the same string resource.
     */
    fun isUnassignedRoom(context: Context?,room: Room?):Boolean{
        return context?.getString(R.string.unassigned) == (room?.code)
    }

    /**
     * Queues the file with the system DownloadManager and returns the id that the manager uses to
     * query or remove the download. The file goes to the public Downloads folder, named after the
     * package name and the current Date's toString().
     */
    fun downloadApk(context: Context, apkUrl:String, name:String, desc:String): Long {
        val downloadManager = context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(apkUrl))

        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            String.format("%s_%s.apk", context.packageName, Date().toString())
        )
        request.setTitle(name)
        request.setDescription(desc)
        request.setVisibleInDownloadsUi(true)
        request.setMimeType("application/vnd.android.package-archive")
        // Keeps a notification visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setAllowedNetworkTypes(3)
        request.setAllowedOverRoaming(false)
        request.allowScanningByMediaScanner()
        return downloadManager.enqueue(request)
    }
}
