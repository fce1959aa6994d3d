package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.TimerItemXmlModel;

/**
 * Binding of layout item_timer: a timer card with its front and back faces, or the "add" cell.
 */
public abstract class ItemTimerBinding extends ViewDataBinding {
    public final View addLayout;
    public final View frontLayout;
    public final View backLayout;

    protected TimerItemXmlModel mModel;

    protected ItemTimerBinding(Object _bindingComponent, View _root, int _localFieldCount, View addLayout, View frontLayout, View backLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addLayout = addLayout;
        this.frontLayout = frontLayout;
        this.backLayout = backLayout;
    }

    public abstract void setModel(TimerItemXmlModel model);
}
