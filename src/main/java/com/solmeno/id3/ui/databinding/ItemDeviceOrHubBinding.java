/*
 * Declares the binding for a row bound to a DeviceOrHubItemXmlModel. It only holds the model in
 * mModel and leaves setModel to the subclass; it has no getter.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceOrHubItemXmlModel;

/**
 * Binding of layout item_device_or_hub: a row bound to its DeviceOrHubItemXmlModel (variable 1).
 */
public abstract class ItemDeviceOrHubBinding extends ViewDataBinding {

    protected DeviceOrHubItemXmlModel mModel;

    protected ItemDeviceOrHubBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceOrHubItemXmlModel model);
}
