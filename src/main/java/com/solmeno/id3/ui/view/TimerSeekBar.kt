/*
 * Maps a value from -120 to 120 onto the view's width and lets touches set it. The left and right
 * thresholds narrow both the values allowed and the track that is drawn. Every setProgress clamps
 * to them, and changing a threshold re-clamps the current value at once. A touch reports start on
 * down, change on each down and move, and stop on up or cancel.
 */
package com.solmeno.id3.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A timer's offset in minutes, from -120 to 120 (0 in the middle), dragged within the left and
 * right thresholds.
 */
class TimerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSeekBarChangeListener {
        fun onStartTrackingTouch(seekBar: TimerSeekBar?)
        fun onProgressChanged(seekBar: TimerSeekBar?)
        fun onStopTrackingTouch(seekBar: TimerSeekBar?)
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(30, 136, 229) }
    private var listener: OnSeekBarChangeListener? = null
    private var leftThreshold = -MAX
    private var rightThreshold = MAX

    var progress = 0
        private set

    /**
     * coerceIn throws when its lower bound is above its upper bound, so leftThreshold must never
     * exceed rightThreshold, including between two threshold calls.
     */
    fun setProgress(value: Int) {
        progress = value.coerceIn(leftThreshold, rightThreshold)
        invalidate()
    }

    fun setOnProgressChangedListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    fun setLeftThreshold(value: Int) {
        leftThreshold = value
        setProgress(progress)
    }

    fun setRightThreshold(value: Int) {
        rightThreshold = value
        setProgress(progress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((32 * resources.displayMetrics.density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    /**
     * For example, width 240 gives x 120 for 0 (the middle), 0 for -120 and 180 for 60.
     */
    private fun xOf(value: Int): Float = width * (value + MAX) / (2f * MAX)

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        canvas.drawRect(xOf(leftThreshold), h * 0.4f, xOf(rightThreshold), h * 0.6f, trackPaint)
        canvas.drawCircle(xOf(progress), h / 2, h / 3, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A zero width would divide by zero in the mapping below, so the touch is refused.
        if (!isEnabled || width == 0) return false
        // This is the inverse of xOf: width 240 and x 180 give 60. toInt truncates toward zero,
        // and setProgress clamps points past the edges or thresholds.
        val value = (event.x * 2 * MAX / width - MAX).toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Claiming the gesture on down keeps a scrolling parent from taking the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                setProgress(value)
                listener?.onProgressChanged(this)
            }
            MotionEvent.ACTION_MOVE -> {
                setProgress(value)
                listener?.onProgressChanged(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        return true
    }

    companion object {
        private const val MAX = 120
    }
}
