package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_point: its root only.
 */
public abstract class ActivityDevicePointBinding extends ViewDataBinding {
    protected ActivityDevicePointBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
