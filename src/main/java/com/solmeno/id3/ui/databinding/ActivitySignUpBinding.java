/*
 * Abstract base for the sign-up screen's binding: it holds the SignUpXmlModel field and leaves
 * setModel, and with it the storing of that field, to the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.login.xmlmodel.SignUpXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivitySignUpBinding extends ViewDataBinding {

    protected SignUpXmlModel mModel;

    protected ActivitySignUpBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(SignUpXmlModel model);
}
