package unnamed

import java.io.Serializable

/**
 * An attachment of the feedback mail: its file, and its type (1 a photo, 2 a video, 0 another file).
 */
class FeedbackMedia : Serializable {
    var path: String? = null
    var type = 0

    val isPhoto: Boolean
        get() = type == 1

    val isVideo: Boolean
        get() = type == 2
}
