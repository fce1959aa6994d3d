package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

/**
 * The device's place and the address of a point: start() takes a fix from the location providers
 * (the newest known one, else the next one to come) and gives it with its street and town when the
 * platform's Geocoder can name them, else with the coordinates only. geocode and geocodeWithKey
 * name a point through the Geocoder or through Google's geocoding service with an API key. Results
 * come to onLocation or onError, on the main thread.
 */
class LocationHelper(context: Context) {
    private val context = context.applicationContext
    private val main = Handler(Looper.getMainLooper())
    private var locationListener: ((Address) -> Unit)? = null
    private var errorListener: ((Exception?) -> Unit)? = null

    fun onLocation(listener: (Address) -> Unit): LocationHelper {
        locationListener = listener
        return this
    }

    fun onError(listener: (Exception?) -> Unit): LocationHelper {
        errorListener = listener
        return this
    }

    /** Gives the device's place; needs a location permission and a provider on. */
    @SuppressLint("MissingPermission")
    fun start() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = PROVIDERS.filter { manager.isProviderEnabled(it) }
        try {
            val known = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            when {
                known != null -> deliverFix(known)
                providers.isEmpty() -> fail(IllegalStateException("No location provider is on"))
                else -> manager.requestLocationUpdates(providers[0], 0L, 0f, object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        manager.removeUpdates(this)
                        deliverFix(location)
                    }
                }, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            fail(e)
        }
    }

    private fun deliverFix(location: Location) {
        Thread {
            val named = try {
                find(location.latitude, location.longitude)
            } catch (e: Exception) {
                null
            }
            val address = named ?: Address(Locale.getDefault())
            address.latitude = location.latitude
            address.longitude = location.longitude
            deliver(address)
        }.start()
    }

    @Suppress("DEPRECATION")
    private fun find(latitude: Double, longitude: Double): Address? =
        Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()

    /** Gives the address of the point, found by the platform's Geocoder. */
    fun geocode(latitude: Double, longitude: Double) {
        Thread {
            try {
                val address = find(latitude, longitude)
                if (address == null) fail(IllegalStateException("No address for $latitude,$longitude")) else deliver(address)
            } catch (e: Exception) {
                fail(e)
            }
        }.start()
    }

    /** Gives the address of the point, found by Google's geocoding service with that API key. */
    fun geocodeWithKey(latitude: Double, longitude: Double, key: String?) {
        if (key.isNullOrEmpty()) {
            fail(IllegalStateException("No geocoding key"))
            return
        }
        Thread {
            try {
                val url = String.format(Locale.US, GEOCODE_URL, latitude, longitude, URLEncoder.encode(key, "UTF-8"))
                val result = JSONObject(URL(url).readText()).getJSONArray("results").getJSONObject(0)
                val address = Address(Locale.getDefault())
                address.latitude = latitude
                address.longitude = longitude
                val components = result.getJSONArray("address_components")
                for (i in 0 until components.length()) {
                    val component = components.getJSONObject(i)
                    val name = component.getString("long_name")
                    val types = component.getJSONArray("types").toString()
                    when {
                        "\"locality\"" in types -> address.locality = name
                        "\"sublocality\"" in types -> address.subLocality = name
                        "\"route\"" in types -> address.thoroughfare = name
                        "\"administrative_area_level_1\"" in types -> address.adminArea = name
                        "\"administrative_area_level_2\"" in types -> address.subAdminArea = name
                        "\"country\"" in types -> address.countryName = name
                    }
                }
                deliver(address)
            } catch (e: Exception) {
                fail(e)
            }
        }.start()
    }

    private fun deliver(address: Address) {
        main.post { locationListener?.invoke(address) }
    }

    private fun fail(e: Exception?) {
        main.post { errorListener?.invoke(e) }
    }

    companion object {
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        private const val GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&key=%s"

        /** Whether a location provider (GPS or network) is on. */
        @JvmStatic
        fun isGpsEnabled(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
            return PROVIDERS.any { manager.isProviderEnabled(it) }
        }
    }
}
