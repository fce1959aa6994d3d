package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.PermissionSettingXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivityPermissionSettingBinding extends ViewDataBinding {

    protected PermissionSettingXmlModel mXmlModel;

    protected ActivityPermissionSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(PermissionSettingXmlModel xmlModel);

    public PermissionSettingXmlModel getXmlModel() {
        return mXmlModel;
    }
}
