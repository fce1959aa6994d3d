package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.AddDeviceXmlModel;

/**
 * Binding of layout item_add_device: one device type of the add-device sheet.
 */
public abstract class ItemAddDeviceBinding extends ViewDataBinding {

    protected AddDeviceXmlModel mModel;

    protected ItemAddDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(AddDeviceXmlModel model);
}
