package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_device_manage: the views found by id.
 */
public abstract class ActivityDeviceManageBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final View addButton;
    public final View bottomLayout;
    public final View btnAdd;
    public final View frameLayout;

    protected ActivityDeviceManageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, View addButton, View bottomLayout, View btnAdd, View frameLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.addButton = addButton;
        this.bottomLayout = bottomLayout;
        this.btnAdd = btnAdd;
        this.frameLayout = frameLayout;
    }
}
