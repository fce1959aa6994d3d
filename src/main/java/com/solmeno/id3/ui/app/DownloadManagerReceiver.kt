/*
 * Listens for download-complete broadcasts and opens the package installer only for the single
 * download id stored through setDownLoadId. The id must be set before the download finishes, or
 * the broadcast is ignored.
 */
package com.solmeno.id3.ui.app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * When the app update that setDownLoadId names has downloaded, opens it with the installer.
 */
class DownloadManagerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE != intent.action) return
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // -1 is both the default for a missing extra and the unset id, so it is rejected before
        // the comparison.
        if (id == -1L || id != downloadId) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A null URI, such as for an unsuccessful download, ends the handler without starting
        // anything.
        val uri = manager.getUriForDownloadedFile(id) ?: return
        val install = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(install)
    }

    companion object {
        /**
         * Held in memory for the process only, so the id is lost if the process dies before the
         * download completes.
         */
        private var downloadId = -1L

        @JvmStatic
        fun setDownLoadId(id: Long) {
            downloadId = id
        }
    }
}
