package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_position_warning: its root only.
 */
public abstract class ActivityDevicePositionWarningBinding extends ViewDataBinding {
    protected ActivityDevicePositionWarningBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
