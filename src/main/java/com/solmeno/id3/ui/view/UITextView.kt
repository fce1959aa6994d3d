/*
 * Makes a TextView bold when the boolean at index 0 of the textAtt styleable is true in its XML
 * attributes. A view built from code alone never reads attributes and keeps the default typeface.
 */
package com.solmeno.id3.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.solmeno.id3.ui.R

class UITextView : TextView {
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    private var bold: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // With no default style attribute, only the XML attributes and the theme supply the value;
        // false when unset.
        val a = context.obtainStyledAttributes(attrs, R.styleable.textAtt, 0, 0)
        bold = a.getBoolean(0, false)
        // The typed array must be recycled once the value is read, before it leaves scope.
        a.recycle()
        if (bold) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.textAtt, defStyleAttr, 0)
        bold = a.getBoolean(0, false)
        a.recycle()
        if (bold) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }
}
