/*
 * Draws one filled rectangle between the left and right edges last passed to onPageSelected,
 * lineHeight pixels tall, in the first entry of colors. Changing lineHeight requests a new layout
 * because the measured height comes from it, while new colors or edges only redraw.
 */
package com.solmeno.id3.ui.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import unnamed.PagerIndicator

/** A line, lineHeight pixels high in the first of its colors, under the selected title. */
class LinePagerIndicator(context: Context?) : View(context), PagerIndicator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var left = 0
    private var right = 0

    var lineHeight = 6
        set(value) {
            field = value
            requestLayout()
        }

    var colors: Array<Int> = arrayOf(0xFF1E88E5.toInt())
        set(value) {
            field = value
            invalidate()
        }

    override fun onPageSelected(left: Int, right: Int) {
        this.left = left
        this.right = right
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), lineHeight)
    }

    override fun onDraw(canvas: Canvas) {
        // With an empty colors array nothing is drawn.
        paint.color = colors.firstOrNull() ?: return
        canvas.drawRect(left.toFloat(), 0f, right.toFloat(), lineHeight.toFloat(), paint)
    }
}
