/*
 * Holds the two views of the empty-state layout found by id, the title text and the action button.
 * The constructor stores them from the subclass's lookup; there are no variables or models.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout layout_empty_main: the views found by id.
 */
public abstract class LayoutEmptyMainBinding extends ViewDataBinding {
    public final TextView titleText;
    public final Button actionButton;

    protected LayoutEmptyMainBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, Button actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.actionButton = actionButton;
    }
}
