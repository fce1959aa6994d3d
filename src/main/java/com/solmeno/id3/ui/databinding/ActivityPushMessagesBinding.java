package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The pushed messages' list, and the layout around it that is hidden while there are none.
 */
public abstract class ActivityPushMessagesBinding extends ViewDataBinding {

    public final FrameLayout contentLayout;
    public final RecyclerView recyclerView;

    protected ActivityPushMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout contentLayout, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }
}
