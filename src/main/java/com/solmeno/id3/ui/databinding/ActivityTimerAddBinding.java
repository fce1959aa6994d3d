package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_timer_add: the views found by id.
 */
public abstract class ActivityTimerAddBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final View layoutContent;

    protected ActivityTimerAddBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, View layoutContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.layoutContent = layoutContent;
    }
}
