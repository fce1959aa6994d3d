package unnamed

import android.content.Context
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Device

/**
 * What an ImageView shows for a logo: a logo is either the number of one of the built-in pictures
 * of its kind (1 for the first, as the picture screen hands it back) or the path or address of a
 * picture of the user's own. Each kind's built-in pictures are an array resource; a kind is named
 * by its first picture, which is also its placeholder and the picture type the picture screen
 * takes.
 */
object ImageLoader {
    private val kinds = intArrayOf(R.array.room_icos, R.array.scene_icos, R.array.timer_icos, R.array.device_icos)

    @JvmStatic
    fun getRoomPicType() = R.drawable.ic_room_1

    @JvmStatic
    fun getScenePicType() = R.drawable.ic_scene_1

    @JvmStatic
    fun getTimerPicType() = R.drawable.ic_timer_1

    @JvmStatic
    fun getDevicePicType() = R.drawable.ic_device_1

    @JvmStatic
    fun getDefaultSceneLogo() = getScenePicType()

    @JvmStatic
    fun getDefaultDeviceLogo() = getDevicePicType()

    /** The array of the rooms' built-in pictures. */
    @JvmStatic
    fun getRoomLogos() = R.array.room_icos

    /** The logo from the pictures of the array: the built-in one it numbers, else its own picture, else the first. */
    @JvmStatic
    fun getLogo(context: Context?, logo: String?, logos: Int): Any {
        val icons = icons(context, logos)
        return pick(icons, logo) ?: logo?.takeIf { it.isNotBlank() } ?: icons.firstOrNull() ?: 0
    }

    /** The logo of the kind whose placeholder is given: as getLogo, with the placeholder in place of a missing logo. */
    @JvmStatic
    fun load(context: Context?, logo: String?, placeholder: Int): Any {
        val icons = kinds.map { icons(context, it) }.firstOrNull { it.firstOrNull() == placeholder } ?: emptyList()
        return pick(icons, logo) ?: logo?.takeIf { it.isNotBlank() && it.toIntOrNull() == null } ?: placeholder
    }

    /** The pictures of a device's open, close and stop commands. */
    @JvmStatic
    fun getOpenIconRes(device: Device?) = R.drawable.ic_status_open

    @JvmStatic
    fun getCloseIconRes(device: Device?) = R.drawable.ic_status_close

    @JvmStatic
    fun getStopIconRes(device: Device?) = R.drawable.ic_status_stop

    /** The Wi-Fi signal icon for a network's level in dBm: strong, medium or weak. */
    @JvmStatic
    fun getWifiLevelIcon(level: Int): Int = when {
        level >= -60 -> R.drawable.ic_wifi_strong
        level >= -75 -> R.drawable.ic_wifi_medium
        else -> R.drawable.ic_wifi_weak
    }

    private fun pick(icons: List<Int>, logo: String?): Int? = logo?.trim()?.toIntOrNull()?.let { icons.getOrNull(it - 1) }

    private fun icons(context: Context?, array: Int): List<Int> {
        val typed = context?.resources?.obtainTypedArray(array) ?: return emptyList()
        val icons = (0 until typed.length()).map { typed.getResourceId(it, 0) }
        typed.recycle()
        return icons
    }
}
