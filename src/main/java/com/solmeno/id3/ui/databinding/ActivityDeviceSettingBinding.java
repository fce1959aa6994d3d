/*
 * Abstract base for the device-settings layout's binding. A subclass constructor supplies the
 * recycler view and the scroll view, which stay fixed as public finals, while setModel is left to
 * the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSettingXmlModel;

/**
 * Holds the views found by id. mModel keeps the last value given to setModel.
 */
public abstract class ActivityDeviceSettingBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;

    protected DeviceSettingXmlModel mModel;

    public ActivityDeviceSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
    }

    public abstract void setModel(DeviceSettingXmlModel model);

    /**
     * Returns null until a subclass stores a model in mModel.
     */
    public DeviceSettingXmlModel getModel() {
        return mModel;
    }
}
