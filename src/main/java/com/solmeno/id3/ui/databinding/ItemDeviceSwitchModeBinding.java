package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSwitchModeItemXmlModel;

/**
 * Binding of layout item_device_switch_mode: a switch mode, checked when it is the device's.
 */
public abstract class ItemDeviceSwitchModeBinding extends ViewDataBinding {

    protected DeviceSwitchModeItemXmlModel mModel;

    protected ItemDeviceSwitchModeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceSwitchModeItemXmlModel model);
}
