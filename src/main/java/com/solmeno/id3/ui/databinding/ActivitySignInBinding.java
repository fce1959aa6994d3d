/*
 * Abstract base for the sign-in screen's binding: it holds the SignInXmlModel field and leaves
 * setModel, and with it the storing of that field, to the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.login.xmlmodel.SignInXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivitySignInBinding extends ViewDataBinding {

    protected SignInXmlModel mModel;

    protected ActivitySignInBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(SignInXmlModel model);

    public SignInXmlModel getModel() {
        return mModel;
    }
}
