/*
 * Declares the binding of a layout whose only view reached from code is a SuperRecyclerView found
 * by id; it keeps no model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.libra.superrecyclerview.SuperRecyclerView;

/**
 * Binding of layout fragment_recyclerview: the views found by id.
 */
public abstract class FragmentRecyclerviewBinding extends ViewDataBinding {
    public final SuperRecyclerView recyclerView;

    protected FragmentRecyclerviewBinding(Object _bindingComponent, View _root, int _localFieldCount, SuperRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        // Set once from slot 1 of the concrete binding's array.
        this.recyclerView = recyclerView;
    }
}
