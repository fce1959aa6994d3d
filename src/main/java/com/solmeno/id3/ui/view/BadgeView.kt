/*
 * Places one drawable on a target view's overlay in a chosen corner. The setters only store the
 * drawable, corner and margins, so a new position or margin takes effect on the next show().
 * show() computes the bounds once the view is laid out and adds the drawable, and hide() removes
 * it. setBadgeBg hides the old drawable before replacing it, so the old one is never left on the
 * overlay.
 */
package com.solmeno.id3.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * A badge drawn over a target view, in one of its corners: 1 top left, 2 top right, 3 bottom
 * left, 4 bottom right; the margins move it inwards from that corner.
 */
class BadgeView(private val context: Context, private val target: View?) {
    private var badge: Drawable? = null
    private var position = 2
    private var marginHorizontal = 0
    private var marginVertical = 0
    private var shown = false

    fun setBadgeBg(drawable: Drawable?) {
        hide()
        badge = drawable
    }

    fun setBadgePosition(position: Int) {
        this.position = position
    }

    fun setBadgeMargin(horizontal: Int, vertical: Int) {
        marginHorizontal = horizontal
        marginVertical = vertical
    }

    fun isShown(): Boolean = shown

    fun show() {
        val view = target ?: return
        val drawable = badge ?: return
        // Removing any earlier copy first keeps the same drawable from being added to the overlay
        // twice.
        hide()
        shown = true
        // The work is posted so the view's width and height are measured, and the shown check
        // drops a show that a hide() undid before the post ran.
        view.post {
            if (!shown) return@post
            // intrinsicWidth and intrinsicHeight are -1 for drawables without an intrinsic size,
            // so the badge is kept at least 1x1.
            val w = drawable.intrinsicWidth.coerceAtLeast(1)
            val h = drawable.intrinsicHeight.coerceAtLeast(1)
            // Position 1 or 3 measures from the left edge, and any other value measures from the
            // right. For example, width 100, a badge 20 wide and margin 4 with position 2 give
            // left = 100 - 20 - 4 = 76.
            val left = if (position == 1 || position == 3) marginHorizontal else view.width - w - marginHorizontal
            val top = if (position == 1 || position == 2) marginVertical else view.height - h - marginVertical
            drawable.setBounds(left, top, left + w, top + h)
            view.overlay.add(drawable)
        }
    }

    fun hide() {
        shown = false
        badge?.let { target?.overlay?.remove(it) }
    }
}
