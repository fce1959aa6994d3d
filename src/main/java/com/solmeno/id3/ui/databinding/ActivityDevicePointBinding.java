package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePointXmlModel;

/**
 * Binding of layout activity_device_point: the two limit points of a Wi-Fi device, one step each.
 */
public abstract class ActivityDevicePointBinding extends ViewDataBinding {

    protected DevicePointXmlModel mModel;

    protected ActivityDevicePointBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DevicePointXmlModel model);
}
