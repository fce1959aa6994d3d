package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import java.util.Locale

/**
 * Finds where the device is, once: the last position the network or GPS provider knows, else its
 * next fix. The position comes as an Address, with the street and town when a geocoder can name
 * them, else with the coordinates only. The caller holds the location permission.
 */
class LocationHelper(private val context: Context) {
    private var locationListener: ((Address) -> Unit)? = null
    private var errorListener: ((Exception?) -> Unit)? = null

    fun onLocation(listener: (Address) -> Unit) = apply { locationListener = listener }

    fun onError(listener: (Exception?) -> Unit) = apply { errorListener = listener }

    @SuppressLint("MissingPermission")
    fun start() {
        try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
                .firstOrNull { manager.isProviderEnabled(it) } ?: throw IllegalStateException("Location is off")
            val last = manager.getLastKnownLocation(provider)
            if (last != null) {
                deliver(last)
            } else {
                manager.requestSingleUpdate(provider, { deliver(it) }, Looper.getMainLooper())
            }
        } catch (e: Exception) {
            errorListener?.invoke(e)
        }
    }

    private fun deliver(location: Location) {
        val named = try {
            if (Geocoder.isPresent()) Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull() else null
        } catch (e: Exception) {
            null
        }
        val address = named ?: Address(Locale.getDefault())
        address.latitude = location.latitude
        address.longitude = location.longitude
        locationListener?.invoke(address)
    }

    companion object {
        @JvmStatic
        fun isGpsEnabled(context: Context): Boolean =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
