/*
 * Abstract binding for activity_scene_setting that exposes the recycler view given by the subclass
 * and holds the model; setModel is left to the subclass, and getModel returns only what that
 * subclass stores in mModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingXmlModel;

/**
 * Binding of layout activity_scene_setting: the scene's devices, and SceneSettingXmlModel
 * (variable 1, "model").
 */
public abstract class ActivitySceneSettingBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    /**
     * Stays null until the subclass's setModel assigns it.
     */
    protected SceneSettingXmlModel mModel;

    protected ActivitySceneSettingBinding(Object bindingComponent, View root, int localFieldCount,
                                          RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setModel(SceneSettingXmlModel model);

    public SceneSettingXmlModel getModel() {
        return mModel;
    }
}
