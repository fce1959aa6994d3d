package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_timer: the views found by id.
 */
public abstract class ItemTimerBinding extends ViewDataBinding {
    public final View addLayout;
    public final View frontLayout;
    public final View backLayout;

    protected ItemTimerBinding(Object _bindingComponent, View _root, int _localFieldCount, View addLayout, View frontLayout, View backLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addLayout = addLayout;
        this.frontLayout = frontLayout;
        this.backLayout = backLayout;
    }
}
