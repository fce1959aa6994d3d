package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.AboutXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {

    protected AboutXmlModel mXmlModel;

    protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(AboutXmlModel xmlModel);

    public AboutXmlModel getXmlModel() {
        return mXmlModel;
    }
}
