package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Files the app hands to other apps (the camera, the crop screen): through the app's FileProvider,
 * whose authority is the package name + ".fileprovider".
 */
object FileUtils {
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}
