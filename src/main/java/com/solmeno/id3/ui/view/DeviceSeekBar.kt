/*
 * Draws a 0..100 bar and turns each touch into either a drag or a tap. On down, onTouchEvent
 * records the point and picks whichever of the two handles is nearer. A move past 8dp starts a
 * drag that updates the progress values and reports start, change and stop to the
 * OnProgressChangeListener. An up without a drag goes to tap(), which picks a third of the width
 * and calls one of the click listeners. Setters only store the flags that onDraw and onTouchEvent
 * read, and setMoveAll and setControl do not redraw.
 */
package com.solmeno.id3.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.smarthome.app.amigoconnect.R
import kotlin.math.abs

/**
 * A device's position bar (0..100). With a point, the position (and a second one, when it is above
 * 0) is dragged; a tap without a drag on the left, middle or right third calls the left, center or
 * right status listener. Without a point, taps on the left, middle and right third are open,
 * pause and close. Offline or not controllable, it takes no touches.
 */
class DeviceSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Calls arrive as start, then changed on each step, then stop, and all three fire only for a
     * drag, never for a tap.
     */
    interface OnProgressChangeListener {
        fun onStartTrackingTouch(seekBar: DeviceSeekBar?)
        fun onProgressChanged(seekBar: DeviceSeekBar?)
        fun onStopTrackingTouch(seekBar: DeviceSeekBar?)
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(30, 136, 229) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.density
    }
    private var listener: OnProgressChangeListener? = null
    private var openListener: OnClickListener? = null
    private var closeListener: OnClickListener? = null
    private var pauseListener: OnClickListener? = null
    private var leftStatusListener: OnClickListener? = null
    private var rightStatusListener: OnClickListener? = null
    private var centerStatusListener: OnClickListener? = null
    private var hasPoint = true
    private var pauseVisible = true
    private var moveAll = false
    private var offLine = false
    private var control = true
    private var downX = 0f
    private var dragging = false
    private var draggingSecond = false

    var progress = 0
        private set
    var secondProgress = 0
        private set

    fun setDeviceMode(mode: Int) {
        invalidate()
    }

    fun setHasPoint(hasPoint: Boolean) {
        this.hasPoint = hasPoint
        invalidate()
    }

    fun hidePauseButton() {
        pauseVisible = false
        invalidate()
    }

    /**
     * The value is clamped to 0..100 and not reported to the listener, because only touch changes
     * reach it.
     */
    fun setProgress(value: Int) {
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    fun setSecondProgress(value: Int) {
        secondProgress = value.coerceIn(0, 100)
        invalidate()
    }

    fun setMoveAll(moveAll: Boolean) {
        this.moveAll = moveAll
    }

    fun setOnProgressChangedListener(listener: OnProgressChangeListener?) {
        this.listener = listener
    }

    fun setOnOpenListener(listener: OnClickListener?) {
        openListener = listener
    }

    fun setOnCloseListener(listener: OnClickListener?) {
        closeListener = listener
    }

    fun setOnPauseListener(listener: OnClickListener?) {
        pauseListener = listener
    }

    fun setOnLeftStatusListener(listener: OnClickListener?) {
        leftStatusListener = listener
    }

    fun setOnRightStatusListener(listener: OnClickListener?) {
        rightStatusListener = listener
    }

    fun setOnCenterStatusListener(listener: OnClickListener?) {
        centerStatusListener = listener
    }

    fun setOffLine(offLine: Boolean) {
        this.offLine = offLine
        invalidate()
    }

    fun setControl(control: Boolean) {
        this.control = control
    }

    fun setOtherBgColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is 40dp unless the parent's spec limits it, and the width follows the
        // parent's spec.
        val height = resolveSize((40 * resources.displayMetrics.density).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, h / 3, w, h * 2 / 3, trackPaint)
        // Offline dims only the fill and handles to alpha 80, while the track and labels keep
        // their colours.
        fillPaint.alpha = if (offLine) 80 else 255
        if (hasPoint) {
            canvas.drawRect(0f, h / 3, w * progress / 100, h * 2 / 3, fillPaint)
            canvas.drawCircle(w * progress / 100, h / 2, h / 3, fillPaint)
            // A second handle exists only while secondProgress is above 0, so 0 means there is
            // none, here and when a touch picks a handle.
            if (secondProgress > 0) canvas.drawCircle(w * secondProgress / 100, h / 2, h / 3, fillPaint)
        } else {
            // Dropping the baseline by a third of the text size centres the labels vertically.
            // They sit at 1/6, 1/2 and 5/6 of the width, the middles of the thirds that tap()
            // uses.
            val y = h / 2 + textPaint.textSize / 3
            canvas.drawText(context.getString(R.string.open), w / 6, y, textPaint)
            if (pauseVisible) canvas.drawText(context.getString(R.string.pause), w / 2, y, textPaint)
            canvas.drawText(context.getString(R.string.close), w * 5 / 6, y, textPaint)
        }
    }

    /**
     * For example, width 300 and x 150 give 50, and points past either edge clamp to 0 or 100. A
     * zero width returns 0, which avoids dividing by zero.
     */
    private fun percentAt(x: Float): Int = if (width == 0) 0 else (x * 100 / width).toInt().coerceIn(0, 100)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch go to the parent instead of this bar.
        if (offLine || !control || !isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                dragging = false
                val at = percentAt(event.x)
                // For example, progress 20, secondProgress 70 and a down at 60 give distances 40
                // and 10, so the second handle is taken. A tie goes to the first handle.
                draggingSecond = secondProgress > 0 && abs(at - secondProgress) < abs(at - progress)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Without a point, moves are consumed but never start a drag, so the gesture
                // always ends as a tap.
                if (!hasPoint) return true
                // The 8dp slop separates a tap from a drag. Once it is crossed, the parent is told
                // not to intercept, so a scrolling container cannot take the drag over.
                if (!dragging && abs(event.x - downX) > 8 * resources.displayMetrics.density) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    listener?.onStartTrackingTouch(this)
                }
                if (dragging) {
                    val at = percentAt(event.x)
                    // With moveAll both handles shift by how far the grabbed one moved, keeping
                    // the gap between them until one hits 0 or 100, where clamping narrows the
                    // gap. For example, progress 20, second 70, the second handle grabbed and the
                    // finger at 80 give delta 10, so the handles become 30 and 80.
                    if (moveAll && secondProgress > 0) {
                        val delta = at - (if (draggingSecond) secondProgress else progress)
                        progress = (progress + delta).coerceIn(0, 100)
                        secondProgress = (secondProgress + delta).coerceIn(0, 100)
                    } else if (draggingSecond) {
                        // This branch is reached only when the down picked the second handle,
                        // which needs secondProgress above 0 at that moment.
                        secondProgress = at
                    } else {
                        progress = at
                    }
                    invalidate()
                    listener?.onProgressChanged(this)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    listener?.onStopTrackingTouch(this)
                } else {
                    // A tap never changes the progress values, even with a point; it only calls a
                    // listener.
                    tap(event.x)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) listener?.onStopTrackingTouch(this)
                dragging = false
                return true
            }
        }
        return false
    }

    private fun tap(x: Float) {
        // For example, width 300 and x 120 fall between 100 and 200, so the tap lands in the
        // middle third (1).
        val third = when {
            x < width / 3f -> 0
            x < width * 2 / 3f -> 1
            else -> 2
        }
        val target = if (hasPoint) {
            listOf(leftStatusListener, centerStatusListener, rightStatusListener)[third]
        } else {
            // With the pause button hidden, the middle third maps to null and a tap there does
            // nothing.
            listOf(openListener, if (pauseVisible) pauseListener else null, closeListener)[third]
        }
        target?.onClick(this)
    }
}
