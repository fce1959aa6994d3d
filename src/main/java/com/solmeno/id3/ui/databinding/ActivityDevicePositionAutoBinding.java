/*
 * Abstract base for the automatic limit-setting layout's binding. It declares the model slot
 * mModel and the setModel contract, which ActivityDevicePositionAutoBindingImpl fulfils by storing
 * the model, watching it and requesting a rebind.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;

/**
 * Binding of layout activity_device_position_auto: two steps to set the limits automatically.
 */
public abstract class ActivityDevicePositionAutoBinding extends ViewDataBinding {

    protected DevicePositionXmlModel mModel;

    protected ActivityDevicePositionAutoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DevicePositionXmlModel model);
}
