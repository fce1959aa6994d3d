/*
 * Declares the typed binding for a cell bound to a FeedbackItemXmlModel. setModel is abstract and
 * implemented by the subclass, and the local field count passes straight to ViewDataBinding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackItemXmlModel;

/**
 * mModel keeps the last value given to setModel.
 */
public abstract class ItemFeedbackBinding extends ViewDataBinding {

    protected FeedbackItemXmlModel mModel;

    protected ItemFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(FeedbackItemXmlModel model);
}
