/*
 * Styles a CardView's shadow once it is inflated, choosing the style from its first child. A
 * Button child gets the button shadow tinted with the black25 color, a clickable card gets the
 * clickable shadow, and any other card gets the default shadow.
 */
package com.solmeno.id3.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.cardview.widget.CardView
import com.smarthome.app.amigoconnect.R
import unnamed.ResourceUtils
import unnamed.ShadowHelper

class UIShadowLayout : CardView {
    private var viewCache: MutableMap<Int, View> = mutableMapOf()
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {

    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // With no children, no shadow helper is called and the card keeps its own look.
        if (childCount > 0) {
            val childView = getChildAt(0)

            // Cases are checked in order, so a clickable card whose first child is a Button still
            // gets the button shadow.
            when {
                childView is Button -> ShadowHelper.applyButtonShadow(this, ResourceUtils.getColor(childView.context, R.color.black25))
                isClickable -> ShadowHelper.applyClickableShadow(this)
                else -> ShadowHelper.applyDefaultShadow(this)
            }
        }
    }
}
