package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.hub.xmlmodel.WifiItemXmlModel;

/**
 * Binding of layout item_wifi: a row bound to its WifiItemXmlModel (variable 1).
 */
public abstract class ItemWifiBinding extends ViewDataBinding {

    protected WifiItemXmlModel mModel;

    protected ItemWifiBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(WifiItemXmlModel model);
}
