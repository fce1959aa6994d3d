package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.EditText;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_feedback: the views found by id.
 */
public abstract class ActivityFeedbackBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final EditText editText;

    protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, EditText editText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.editText = editText;
    }
}
