package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_device_exist_child: its root only.
 */
public abstract class ItemDeviceExistChildBinding extends ViewDataBinding {
    protected ItemDeviceExistChildBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
