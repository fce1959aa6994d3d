/*
 * Declares the typed binding for a row holding a DeviceManageItemXmlModel. It keeps the drag
 * ImageView that the subclass passes up from its mapped views. The subclass implements setModel
 * and fills mModel, which getModel returns.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel;

/**
 * Binding of layout item_device_manager: a device's row in the device list, with its drag handle.
 */
public abstract class ItemDeviceManagerBinding extends ViewDataBinding {
    public final ImageView drag;

    protected DeviceManageItemXmlModel mModel;

    protected ItemDeviceManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView drag) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drag = drag;
    }

    public abstract void setModel(DeviceManageItemXmlModel model);

    public DeviceManageItemXmlModel getModel() {
        return mModel;
    }
}
