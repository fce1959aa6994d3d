package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_scene: the views found by id.
 */
public abstract class ItemSceneBinding extends ViewDataBinding {
    public final View itemLayout;
    public final View frontLayout;
    public final View backLayout;
    public final View contentLayout;
    public final TextView startButton;

    protected ItemSceneBinding(Object _bindingComponent, View _root, int _localFieldCount, View itemLayout, View frontLayout, View backLayout, View contentLayout, TextView startButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.frontLayout = frontLayout;
        this.backLayout = backLayout;
        this.contentLayout = contentLayout;
        this.startButton = startButton;
    }
}
