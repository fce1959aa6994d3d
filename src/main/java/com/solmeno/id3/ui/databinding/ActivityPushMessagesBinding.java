package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_push_messages: the views found by id.
 */
public abstract class ActivityPushMessagesBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final View contentLayout;

    protected ActivityPushMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, View contentLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
    }
}
