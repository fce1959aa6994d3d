package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_scene_setting: its root only.
 */
public abstract class ActivitySceneSettingBinding extends ViewDataBinding {
    protected ActivitySceneSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
