package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_device_manager_room: its root only.
 */
public abstract class ItemDeviceManagerRoomBinding extends ViewDataBinding {
    protected ItemDeviceManagerRoomBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
