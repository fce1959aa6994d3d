package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_permission_setting: its root only.
 */
public abstract class ActivityPermissionSettingBinding extends ViewDataBinding {
    protected ActivityPermissionSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
