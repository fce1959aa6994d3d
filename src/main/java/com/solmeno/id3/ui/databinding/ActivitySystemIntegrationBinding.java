package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.integration.xmlmodel.SystemIntegrationXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivitySystemIntegrationBinding extends ViewDataBinding {

    protected SystemIntegrationXmlModel mXmlModel;

    protected ActivitySystemIntegrationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(SystemIntegrationXmlModel xmlModel);

    public SystemIntegrationXmlModel getXmlModel() {
        return mXmlModel;
    }
}
