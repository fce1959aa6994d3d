package unnamed

import com.smarthome.app.amigoconnect.R

/** Pictures the screens pick by a value. */
object ImageLoader {

    /** The Wi-Fi signal icon for a network's level in dBm: strong, medium or weak. */
    @JvmStatic
    fun getWifiLevelIcon(level: Int): Int = when {
        level >= -60 -> R.drawable.ic_wifi_strong
        level >= -75 -> R.drawable.ic_wifi_medium
        else -> R.drawable.ic_wifi_weak
    }
}
