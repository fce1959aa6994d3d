package com.solmeno.id3.ui.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import unnamed.PagerIndicator

/** A line along the bottom of the selected tab. */
class LinePagerIndicator(context: Context?) : View(context), PagerIndicator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var left = 0
    private var right = 0

    var lineHeight = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setColors(vararg colors: Int) {
        if (colors.isNotEmpty()) paint.color = colors[0]
        invalidate()
    }

    override fun onPageSelected(left: Int, right: Int) {
        this.left = left
        this.right = right
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(left.toFloat(), height - lineHeight, right.toFloat(), height.toFloat(), paint)
    }
}
