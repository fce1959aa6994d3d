package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.SettingXmlModel;

/**
 * mXmlModel keeps the last value given to setXmlModel.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {

    protected SettingXmlModel mXmlModel;

    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setXmlModel(SettingXmlModel xmlModel);

    public SettingXmlModel getXmlModel() {
        return mXmlModel;
    }
}
