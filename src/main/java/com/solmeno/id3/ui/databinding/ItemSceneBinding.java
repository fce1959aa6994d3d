/*
 * Holds the scene-card views that the layout names, together with the card's model;
 * ItemSceneBindingImpl binds them and keeps the card's other views itself.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.SceneItemXmlModel;

/**
 * Binding of layout item_scene: a scene card with its front and back faces, or the "add scene" cell.
 */
public abstract class ItemSceneBinding extends ViewDataBinding {
    public final View itemLayout;
    public final View contentLayout;
    public final View frontLayout;
    public final View backLayout;
    public final Button startButton;

    /**
     * Model read on every pass. When it is null, both faces are hidden, the content block stays
     * visible and no listeners are set.
     */
    protected SceneItemXmlModel mModel;

    /**
     * itemLayout is the card's root view, handed in by the subclass from index 0 of its bindings.
     */
    protected ItemSceneBinding(Object _bindingComponent, View _root, int _localFieldCount, View itemLayout, View contentLayout, View frontLayout, View backLayout, Button startButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.contentLayout = contentLayout;
        this.frontLayout = frontLayout;
        this.backLayout = backLayout;
        this.startButton = startButton;
    }

    public abstract void setModel(SceneItemXmlModel model);
}
