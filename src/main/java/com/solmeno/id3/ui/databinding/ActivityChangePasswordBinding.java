/*
 * Abstract binding for the change-password screen. It keeps the model reference that the subclass
 * assigns in setModel, and it passes the binding component, root view and observed-slot count on
 * to ViewDataBinding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.ChangePasswordXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {

    protected ChangePasswordXmlModel mModel;

    protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(ChangePasswordXmlModel model);
}
