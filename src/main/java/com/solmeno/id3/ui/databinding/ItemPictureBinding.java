package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.PictureXmlModel;

/**
 * Binding of layout item_picture: one built-in picture of the picture screen.
 */
public abstract class ItemPictureBinding extends ViewDataBinding {

    protected PictureXmlModel mModel;

    protected ItemPictureBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(PictureXmlModel model);
}
