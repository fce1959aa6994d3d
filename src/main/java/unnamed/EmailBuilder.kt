package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * An e-mail handed to the mail app the user picks: addresses, subject, text and attachments
 * (content addresses the mail app is allowed to read). The chooser's result comes back to the
 * activity under REQUEST_CODE.
 */
class EmailBuilder private constructor() {
    private val to = ArrayList<String>()
    private var subject: String? = null
    private var body: String? = null
    private val attachments = ArrayList<Uri>()

    fun to(address: String) = apply { to.add(address) }

    fun subject(subject: String?) = apply { this.subject = subject }

    fun body(body: String?) = apply { this.body = body }

    fun attachment(uri: Uri) = apply { attachments.add(uri) }

    fun send(activity: Activity, title: String) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, to.toTypedArray())
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 0x1234

        @JvmStatic
        fun create() = EmailBuilder()
    }
}
