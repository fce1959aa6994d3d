package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions. When all are granted already the callback runs at once; otherwise they are
 * asked for with the request code, and the answer comes to the activity's
 * onRequestPermissionsResult.
 */
object PermissionUtils {

    fun interface Callback {
        fun onResult()
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, callback: Callback?) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback?.onResult()
        } else {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }
}
