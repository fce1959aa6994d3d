// Interim placeholder, compiled only until unnamed/ImageLoader.kt (module/home) joins the build (pom.xml
// lists this folder until then; drop it from the lists and delete this file together). It holds
// just what module/device uses of the real helper: load and the device pictures' type.
package unnamed

import android.content.Context

object ImageLoader {
    @JvmStatic
    fun getDevicePicType() = 0

    @JvmStatic
    fun getDefaultDeviceLogo() = getDevicePicType()

    @JvmStatic
    fun load(context: Context?, logo: String?, placeholder: Int): Any = logo ?: placeholder
}
