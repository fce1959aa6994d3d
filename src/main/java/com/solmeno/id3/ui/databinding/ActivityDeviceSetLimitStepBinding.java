package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_set_limit_step: its root only.
 */
public abstract class ActivityDeviceSetLimitStepBinding extends ViewDataBinding {
    protected ActivityDeviceSetLimitStepBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
