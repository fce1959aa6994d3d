package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_deivce_add_wifi_tubular_motor: the views found by id.
 */
public abstract class ActivityDeivceAddWifiTubularMotorBinding extends ViewDataBinding {
    public final RecyclerView wifiList;
    public final RecyclerView deviceList;
    public final ImageView connectingImage;
    public final ImageView rescanImage;
    public final ImageView ivConnectLoading;

    protected ActivityDeivceAddWifiTubularMotorBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView wifiList, RecyclerView deviceList, ImageView connectingImage, ImageView rescanImage, ImageView ivConnectLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.wifiList = wifiList;
        this.deviceList = deviceList;
        this.connectingImage = connectingImage;
        this.rescanImage = rescanImage;
        this.ivConnectLoading = ivConnectLoading;
    }
}
