/*
 * Declares the scene-device row binding with only its model field; ItemSceneDeviceBindingImpl
 * finds the views and binds them.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel;

/**
 * Binding of layout item_scene_device: a row of SceneSettingItemXmlModel (variable 1, "model").
 */
public abstract class ItemSceneDeviceBinding extends ViewDataBinding {
    /**
     * Set by the subclass's setModel and read on each pass; null empties the row.
     */
    protected SceneSettingItemXmlModel mModel;

    protected ItemSceneDeviceBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(SceneSettingItemXmlModel model);
}
