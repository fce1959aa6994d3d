/*
 * Abstract binding for the tubular motor Wi-Fi wizard layout. It exposes four views that screen
 * code reaches directly, and the view model that the subclass stores in setViewModel and
 * getViewModel returns.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddWifiXmlModel;

/**
 * Binding of layout activity_deivce_add_wifi_tubular_motor: the motor types and Wi-Fi networks
 * lists, and the spinners the screens animate.
 */
public abstract class ActivityDeivceAddWifiTubularMotorBinding extends ViewDataBinding {
    public final ImageView connectingImage;
    public final RecyclerView deviceList;
    public final ImageView rescanImage;
    public final RecyclerView wifiList;

    /**
     * Null until setViewModel runs. The subclass reads it in its text watchers and in
     * executeBindings.
     */
    protected DeviceAddWifiXmlModel mViewModel;

    /**
     * The subclass passes these views from its mapBindings array, so their indices there must
     * match the layout.
     */
    protected ActivityDeivceAddWifiTubularMotorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView connectingImage, RecyclerView deviceList, ImageView rescanImage, RecyclerView wifiList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.connectingImage = connectingImage;
        this.deviceList = deviceList;
        this.rescanImage = rescanImage;
        this.wifiList = wifiList;
    }

    public abstract void setViewModel(DeviceAddWifiXmlModel viewModel);

    public DeviceAddWifiXmlModel getViewModel() {
        return mViewModel;
    }
}
