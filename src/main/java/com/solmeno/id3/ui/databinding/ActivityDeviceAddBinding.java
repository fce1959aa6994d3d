/*
 * Abstract binding shared by the device-add layouts. It holds the progress image, list and scroll
 * container found by id, plus a model field that subclasses assign in setModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel;

/**
 * Holds the views found by id. The model field keeps the last value given to setModel.
 */
public abstract class ActivityDeviceAddBinding extends ViewDataBinding {

    public final ImageView moreProgress;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;

    /**
     * Public and not final, so code outside the binding can read or overwrite it. Setting it
     * directly skips the observer registration that setModel performs.
     */
    public DeviceAddXmlModel model;

    /**
     * Subclasses pass these views from their mapBindings array, so their order must match the
     * layout.
     */
    public ActivityDeviceAddBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView moreProgress, RecyclerView recyclerView, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.moreProgress = moreProgress;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
    }

    public abstract void setModel(DeviceAddXmlModel model);
}
