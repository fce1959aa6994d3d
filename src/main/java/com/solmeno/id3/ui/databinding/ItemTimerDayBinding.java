/*
 * Declares the day toggle's binding: the CheckBox dayFilter, passed in by the subclass's
 * constructor, and the model slot that setModel fills.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingItemXmlModel;

/**
 * Binding of layout item_timer_day: one day toggle, TimerSettingItemXmlModel (variable 1, "model").
 */
public abstract class ItemTimerDayBinding extends ViewDataBinding {
    /**
     * The one bound view; the subclass writes its text and checked state.
     */
    public final CheckBox dayFilter;
    protected TimerSettingItemXmlModel mModel;

    protected ItemTimerDayBinding(Object bindingComponent, View root, int localFieldCount, CheckBox dayFilter) {
        super(bindingComponent, root, localFieldCount);
        this.dayFilter = dayFilter;
    }

    public abstract void setModel(TimerSettingItemXmlModel model);
}
