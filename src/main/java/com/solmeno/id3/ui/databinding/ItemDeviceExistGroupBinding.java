/*
 * Declares the typed binding for a view holding a DeviceExistItemXmlModel. The generated subclass
 * implements setModel and stores the model in mModel. getModel returns whatever was stored last,
 * which is null before any setModel call.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel;

/**
 * Binding of layout item_device_exist_group: a room's header in the device picker.
 */
public abstract class ItemDeviceExistGroupBinding extends ViewDataBinding {

    protected DeviceExistItemXmlModel mModel;

    protected ItemDeviceExistGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceExistItemXmlModel model);

    public DeviceExistItemXmlModel getModel() {
        return mModel;
    }
}
