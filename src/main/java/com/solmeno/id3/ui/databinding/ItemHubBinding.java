/*
 * Abstract base for the hub row binding: holds the bound HubItemXmlModel, which the concrete
 * setModel stores, and returns it from getModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.hub.xmlmodel.HubItemXmlModel;

/**
 * Binding of layout item_hub: a row bound to its HubItemXmlModel (variable 1).
 */
public abstract class ItemHubBinding extends ViewDataBinding {

    protected HubItemXmlModel mModel;

    protected ItemHubBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations keep the model, register it for changes and schedule a rebind.
     */
    public abstract void setModel(HubItemXmlModel model);

    public HubItemXmlModel getModel() {
        return mModel;
    }
}
