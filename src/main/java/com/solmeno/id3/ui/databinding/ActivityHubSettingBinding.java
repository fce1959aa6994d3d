/*
 * Gives the hub-setting binding a typed scroll view and a model slot; the concrete binding's
 * setModel writes mModel, and getModel only reads it back, so it returns null until setModel runs.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.hub.xmlmodel.HubSettingXmlModel;

/**
 * Holds the scroll view found by id. mModel keeps the last value given to setModel.
 */
public abstract class ActivityHubSettingBinding extends ViewDataBinding {

    public final NestedScrollView scrollView;

    protected HubSettingXmlModel mModel;


    /**
     * scrollView comes from the subclass's mapped bindings array.
     */
    public ActivityHubSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
    }

    public abstract void setModel(HubSettingXmlModel model);

    public HubSettingXmlModel getModel() {
        return mModel;
    }

}
