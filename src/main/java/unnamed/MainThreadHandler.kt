package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Shared Handler on the main looper, for posting work to the UI thread.
 */
object MainThreadHandler {
    val handler: Handler = Handler(Looper.getMainLooper())
}
