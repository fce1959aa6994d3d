package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel;

/**
 * Binding of layout activity_device_tdbu_set_limit_step: the start of a top-down/bottom-up blind's limit setting, for both limits or one.
 */
public abstract class ActivityDeviceTdbuSetLimitStepBinding extends ViewDataBinding {

    protected DeviceSetLimitStepXmlModel mModel;

    protected ActivityDeviceTdbuSetLimitStepBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceSetLimitStepXmlModel model);

    public DeviceSetLimitStepXmlModel getModel() {
        return mModel;
    }
}
