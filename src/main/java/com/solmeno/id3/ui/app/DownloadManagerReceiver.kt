package com.solmeno.id3.ui.app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * When the app's new version has been downloaded (the download recorded by setDownLoadId), hands
 * the package to the system installer.
 */
class DownloadManagerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE || id == -1L || id != downloadId) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val apk = manager.getUriForDownloadedFile(id) ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(apk, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    companion object {
        private var downloadId = -1L

        fun setDownLoadId(id: Long) {
            downloadId = id
        }
    }
}
