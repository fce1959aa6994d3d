/*
 * Abstract binding for the curtain Wi-Fi wizard layout. It exposes the action button, the spinner,
 * the rescan icon and the network list, along with the model the subclass stores in setXmlModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddWifiXmlModel;

/**
 * Binding of layout activity_device_add_wifi_curtain: the Wi-Fi wizard's network list, its rescan
 * and connect action, and the spinners the screens animate.
 */
public abstract class ActivityDeviceAddWifiCurtainBinding extends ViewDataBinding {
    public final View btnAction;
    public final ImageView ivProgress;
    public final ImageView ivRescan;
    public final RecyclerView recyclerView;

    /**
     * Null until setXmlModel runs. The subclass's text watchers and executeBindings read it.
     */
    protected DeviceAddWifiXmlModel mXmlModel;

    /**
     * The subclass passes these views from its mapBindings array, so the indices there must match
     * the layout.
     */
    protected ActivityDeviceAddWifiCurtainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View btnAction, ImageView ivProgress, ImageView ivRescan, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAction = btnAction;
        this.ivProgress = ivProgress;
        this.ivRescan = ivRescan;
        this.recyclerView = recyclerView;
    }

    public abstract void setXmlModel(DeviceAddWifiXmlModel xmlModel);
}
