package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionWarningXmlModel;

/**
 * Binding of layout activity_device_position_warning: the warning shown before a limit is set again.
 */
public abstract class ActivityDevicePositionWarningBinding extends ViewDataBinding {

    protected DevicePositionWarningXmlModel mModel;

    protected ActivityDevicePositionWarningBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DevicePositionWarningXmlModel model);
}
