package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.ChangePasswordXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {

    protected ChangePasswordXmlModel mXmlModel;

    protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(ChangePasswordXmlModel xmlModel);

    public ChangePasswordXmlModel getXmlModel() {
        return mXmlModel;
    }
}
