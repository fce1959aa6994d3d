/*
 * Abstract binding for the device list layout. It only holds the frame, the list and the Add
 * button found by id, with no model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_device_manage (the device list): the views found by id.
 */
public abstract class ActivityDeviceManageBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final RecyclerView recyclerView;
    public final Button btnAdd;

    /**
     * The subclass supplies these views in layout order.
     */
    protected ActivityDeviceManageBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, RecyclerView recyclerView, Button btnAdd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
        this.btnAdd = btnAdd;
    }
}
