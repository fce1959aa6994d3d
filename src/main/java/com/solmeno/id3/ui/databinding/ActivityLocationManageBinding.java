package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_location_manage: the views found by id.
 */
public abstract class ActivityLocationManageBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final View btnAdd;

    protected ActivityLocationManageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, View btnAdd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.btnAdd = btnAdd;
    }
}
