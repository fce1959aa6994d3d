/*
 * Declares the binding for a row that holds a TimerAddItemXmlModel in mModel. The subclass
 * implements setModel, and the local field count passes straight to ViewDataBinding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddItemXmlModel;

/**
 * Binding of layout item_device_scene_choose: a scene to pick, TimerAddItemXmlModel (variable 1,
 * "model").
 */
public abstract class ItemDeviceSceneChooseBinding extends ViewDataBinding {
    protected TimerAddItemXmlModel mModel;

    protected ItemDeviceSceneChooseBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(TimerAddItemXmlModel model);
}
