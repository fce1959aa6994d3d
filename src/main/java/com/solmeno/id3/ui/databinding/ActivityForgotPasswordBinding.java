/*
 * Base binding for the forgot-password layout, holding only the model slot that the subclass fills
 * in setModel; getModel returns null until a model has been set.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.login.xmlmodel.ForgotPasswordXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {

    protected ForgotPasswordXmlModel mModel;

    protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(ForgotPasswordXmlModel model);

    public ForgotPasswordXmlModel getModel() {
        return mModel;
    }
}
