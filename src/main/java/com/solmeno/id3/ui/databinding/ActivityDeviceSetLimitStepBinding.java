/*
 * Abstract base for the binding that starts limit setting. It declares mModel and the setModel
 * contract, which ActivityDeviceSetLimitStepBindingImpl fulfils by storing and watching the model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel;

/**
 * Binding of layout activity_device_set_limit_step: the start of limit setting.
 */
public abstract class ActivityDeviceSetLimitStepBinding extends ViewDataBinding {

    protected DeviceSetLimitStepXmlModel mModel;

    protected ActivityDeviceSetLimitStepBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceSetLimitStepXmlModel model);
}
