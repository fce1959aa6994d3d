/*
 * Abstract base for the settings screen's binding: it holds the SettingXmlModel field and leaves
 * setModel, and with it the storing of that field, to the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.user.xmlmodel.SettingXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {

    protected SettingXmlModel mModel;

    protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(SettingXmlModel model);

    public SettingXmlModel getModel() {
        return mModel;
    }
}
