package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_scene_device: its root only.
 */
public abstract class ItemSceneDeviceBinding extends ViewDataBinding {
    protected ItemSceneDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
