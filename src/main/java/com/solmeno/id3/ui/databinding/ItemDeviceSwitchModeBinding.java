package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_device_switch_mode: its root only.
 */
public abstract class ItemDeviceSwitchModeBinding extends ViewDataBinding {
    protected ItemDeviceSwitchModeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
