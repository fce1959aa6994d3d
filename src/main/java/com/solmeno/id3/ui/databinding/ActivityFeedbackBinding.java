package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackXmlModel;

/**
 * The description field and the attachments grid, found by id. mModel keeps the last value
 * given to setModel.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {

    public final EditText editText;
    public final RecyclerView recyclerView;

    protected FeedbackXmlModel mModel;

    protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText editText, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.recyclerView = recyclerView;
    }

    public abstract void setModel(FeedbackXmlModel model);
}
