/*
 * Keeps the add button and recycler view of the home-management layout as public final fields, set
 * once by the constructor; it binds no data.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_location_manage: the list of homes and the add button.
 */
public abstract class ActivityLocationManageBinding extends ViewDataBinding {
    public final Button btnAdd;
    public final RecyclerView recyclerView;

    /**
     * Views are stored as passed; a null argument stays null in its field.
     */
    protected ActivityLocationManageBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAdd, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.recyclerView = recyclerView;
    }
}
