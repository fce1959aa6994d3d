/*
 * Abstract base binding for the activity_scene_execute layout; it declares no views or variables
 * and only passes its arguments on to ViewDataBinding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_scene_execute, which shows nothing.
 */
public abstract class ActivitySceneExecuteBinding extends ViewDataBinding {

    protected ActivitySceneExecuteBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
