package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_device_scene_choose: its root only.
 */
public abstract class ItemDeviceSceneChooseBinding extends ViewDataBinding {
    protected ItemDeviceSceneChooseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
