package com.solmeno.id3.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils

/**
 * Registers itself as its own focus listener, and follows text changes through TextView's own
 * onTextChanged hook, so the trailing clear icon can follow focus and text changes.
 */
class UIEditText : EditText, View.OnFocusChangeListener, TextWatcher {
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var clearIcon: Drawable? = null
    private var userWatcher: TextWatcher? = null

    constructor(context: Context) : super(context) {
        if (clearIcon == null) {
            clearIcon = ResourceUtils.getDrawable(this.context, R.drawable.ic_delete)
        }
        // setCompoundDrawables draws with the drawable's current bounds, so these must be set
        // first or the icon has no size.
        clearIcon!!.setBounds(0, 0, clearIcon!!.intrinsicWidth, clearIcon!!.intrinsicHeight)
        setClearIconVisible(false)
        onFocusChangeListener = this
        // Goes through the override below; this no-op watcher just fills the slot.
        addTextChangedListener(NoOpTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (clearIcon == null) {
            clearIcon = ResourceUtils.getDrawable(this.context, R.drawable.ic_delete)
        }
        clearIcon!!.setBounds(0, 0, clearIcon!!.intrinsicWidth, clearIcon!!.intrinsicHeight)
        setClearIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(NoOpTextWatcher())
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        if (clearIcon == null) {
            clearIcon = ResourceUtils.getDrawable(this.context, R.drawable.ic_delete)
        }
        clearIcon!!.setBounds(0, 0, clearIcon!!.intrinsicWidth, clearIcon!!.intrinsicHeight)
        setClearIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(NoOpTextWatcher())
    }

    private fun setClearIconVisible(isVisible: Boolean) {
        val icon = if (isVisible) clearIcon else null
        // Only the right-hand slot (index 2) changes; the left, top and bottom drawables are kept
        // as they are.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], icon, compoundDrawables[3])
    }

    // The given watcher is registered itself, so it gets each event once from TextView.
    override fun addTextChangedListener(watcher: TextWatcher?) {
        // Replaces any earlier watcher, so only the most recent one receives events.
        removeTextChangedListener(userWatcher)
        if (watcher != null) super.addTextChangedListener(watcher)
        userWatcher = watcher
    }

    override fun afterTextChanged(s: Editable?) {
        userWatcher?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        userWatcher?.beforeTextChanged(s, start, count, after)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            setClearIconVisible(!text.isEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // The icon is shown only while focused, matching what onFocusChange does.
        if (isFocused) {
            setClearIconVisible(s != null && !s.isEmpty())
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Taps are checked only while the icon is shown.
        if (compoundDrawables[2] != null) {
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                // Only the horizontal position is tested. For example, width 300, paddingRight 10
                // and icon 24 give a hit strip of x in (266, 290).
                if (event.x > width - paddingRight - clearIcon!!.intrinsicWidth && event.x < width - paddingRight) {
                    setText("")
                }
            }
        }
        // The event still reaches super, so focus and cursor handling work as usual.
        return super.onTouchEvent(event)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        text?.let {
            // Puts the cursor after the text kept (a length filter may cut it), or at 0 when the
            // text is null.
            setSelection(length())
        } ?: setSelection(0)
    }

    /**
     * Placeholder that keeps the forwarding slot filled until a caller adds its own watcher.
     */
    class NoOpTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
