package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_timer_day: the views found by id.
 */
public abstract class ItemTimerDayBinding extends ViewDataBinding {
    public final View dayFilter;

    protected ItemTimerDayBinding(Object _bindingComponent, View _root, int _localFieldCount, View dayFilter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dayFilter = dayFilter;
    }
}
