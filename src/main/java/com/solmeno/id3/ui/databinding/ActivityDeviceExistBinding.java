package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.libra.superrecyclerview.SuperRecyclerView;

/**
 * Binding of layout activity_device_exist: the list of devices (or rules) to pick.
 */
public abstract class ActivityDeviceExistBinding extends ViewDataBinding {
    public final SuperRecyclerView recyclerView;

    protected ActivityDeviceExistBinding(Object _bindingComponent, View _root, int _localFieldCount, SuperRecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
