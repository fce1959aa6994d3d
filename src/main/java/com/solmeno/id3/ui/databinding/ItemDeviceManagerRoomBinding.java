/*
 * Declares the typed binding for a room header holding a DeviceManageItemXmlModel. The subclass
 * implements setModel and stores the model in mModel, which getModel returns, and it is null until
 * the first setModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel;

/**
 * Binding of layout item_device_manager_room: a room's header in the device list.
 */
public abstract class ItemDeviceManagerRoomBinding extends ViewDataBinding {

    protected DeviceManageItemXmlModel mModel;

    protected ItemDeviceManagerRoomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(DeviceManageItemXmlModel model);

    public DeviceManageItemXmlModel getModel() {
        return mModel;
    }
}
