package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.NameXmlModel;

/**
 * Binding of layout activity_name: the label and the name field of the name screen.
 */
public abstract class ActivityNameBinding extends ViewDataBinding {

    protected NameXmlModel mModel;

    protected ActivityNameBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(NameXmlModel model);
}
