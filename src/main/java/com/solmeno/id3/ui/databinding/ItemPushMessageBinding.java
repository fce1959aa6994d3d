/*
 * Abstract base for a pushed-message row binding; it holds no views, only the PushMsgItemXmlModel
 * that the concrete setModel assigns and registers.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.getui.xmlmodel.PushMsgItemXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ItemPushMessageBinding extends ViewDataBinding {

    protected PushMsgItemXmlModel mModel;

    protected ItemPushMessageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(PushMsgItemXmlModel model);
}
