// Interim placeholder, compiled only until unnamed/ImageLoader.kt (module/home) joins the build
// (pom.xml compiles this folder; delete this file then, and add getOpenIconRes, getCloseIconRes
// and getStopIconRes to the real one). It holds just what module/scene and module/timer use.
package unnamed

import android.content.Context
import com.smarthome.app.amigoconnect.R
import com.solmeno.id3.sdk.data.Device

object ImageLoader {
    @JvmStatic
    fun getScenePicType() = R.drawable.shape_checked

    @JvmStatic
    fun getDevicePicType() = R.drawable.ic_status_stop

    @JvmStatic
    fun getDefaultSceneLogo() = getScenePicType()

    @JvmStatic
    fun getDefaultDeviceLogo() = getDevicePicType()

    @JvmStatic
    fun load(context: Context?, logo: String?, placeholder: Int): Any = logo ?: placeholder

    /** The pictures of a device's open, close and stop commands. */
    @JvmStatic
    fun getOpenIconRes(device: Device?) = R.drawable.ic_status_open

    @JvmStatic
    fun getCloseIconRes(device: Device?) = R.drawable.ic_status_close

    @JvmStatic
    fun getStopIconRes(device: Device?) = R.drawable.ic_status_stop
}
