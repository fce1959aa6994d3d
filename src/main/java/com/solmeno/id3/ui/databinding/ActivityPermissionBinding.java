/*
 * Base binding for the permission layout: it keeps no views of its own, holds the model slot and
 * leaves setModel to a subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.PermissionXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivityPermissionBinding extends ViewDataBinding {

    protected PermissionXmlModel mModel;

    protected ActivityPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(PermissionXmlModel model);
}
