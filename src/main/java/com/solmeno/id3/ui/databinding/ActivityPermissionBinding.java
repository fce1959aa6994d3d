package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.PermissionXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivityPermissionBinding extends ViewDataBinding {

    protected PermissionXmlModel mXmlModel;

    protected ActivityPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(PermissionXmlModel xmlModel);

    public PermissionXmlModel getXmlModel() {
        return mXmlModel;
    }
}
