package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;

/**
 * Binding of layout activity_device_wifi_receiver_position: moving a receiver's motor (step 1), then confirming its virtual limits (step 2).
 */
public abstract class ActivityDeviceWifiReceiverPositionBinding extends ViewDataBinding {

    protected DevicePositionXmlModel mModel;

    protected ActivityDeviceWifiReceiverPositionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DevicePositionXmlModel model);
}
