/*
 * Abstract base for the system integration screen's binding: it holds the
 * SystemIntegrationXmlModel field and leaves setModel, and with it the storing of that field, to
 * the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.integration.xmlmodel.SystemIntegrationXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivitySystemIntegrationBinding extends ViewDataBinding {

    protected SystemIntegrationXmlModel mModel;

    protected ActivitySystemIntegrationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(SystemIntegrationXmlModel model);
}
