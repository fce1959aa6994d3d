/*
 * Declares the timer row binding with only its model field; ItemTimeManageBindingImpl finds the
 * views and binds them.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel;

/**
 * Binding of layout item_time_manage: a row of SceneSettingItemXmlModel (variable 1, "model").
 */
public abstract class ItemTimeManageBinding extends ViewDataBinding {
    /**
     * Set by the subclass's setModel and read on each pass; null empties the row.
     */
    protected SceneSettingItemXmlModel mModel;

    protected ItemTimeManageBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setModel(SceneSettingItemXmlModel model);
}
