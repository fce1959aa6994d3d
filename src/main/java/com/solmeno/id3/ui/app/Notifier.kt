package com.solmeno.id3.ui.app

/**
 * How a screen that edits something for another (a name, a picture, a room...) hears back from
 * it: ok when the change is saved, fail with the error's message otherwise.
 */
interface Notifier {
    var ok: (() -> Unit)?
    var fail: ((String?) -> Unit)?
}
