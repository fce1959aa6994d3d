/*
 * Abstract binding that holds the picture layout's RecyclerView, handed in once by the subclass
 * that maps the views; it carries no variable or model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_picture: the grid of built-in pictures.
 */
public abstract class ActivityPictureBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected ActivityPictureBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
