package unnamed

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Files and the addresses other apps (camera, mail) read them by.
 */
object FileUtils {

    /** A content address of the file, served by the app's FileProvider (res/xml/file_paths.xml). */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /** The path of a picked file: a file address as it is, a content one from the media store; null if none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && it.moveToFirst()) return it.getString(column)
        }
        return null
    }

    /**
     * From Android 10 another app's file can't be read by its path: the picked content is copied
     * into the app's own Pictures (isImage) or Movies folder, and the copy's path is given.
     */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri, isImage: Boolean): String? {
        val dir = CrashFileStore.getDirPath(context, if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES)
        val name = getPath(context, uri)?.let { File(it).name } ?: System.currentTimeMillis().toString()
        val copy = File(dir, name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { copy.outputStream().use { out -> it.copyTo(out) } }
        return copy.path
    }
}
