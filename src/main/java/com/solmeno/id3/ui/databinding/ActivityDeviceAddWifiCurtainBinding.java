package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_device_add_wifi_curtain: the views found by id.
 */
public abstract class ActivityDeviceAddWifiCurtainBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final ImageView ivProgress;
    public final ImageView ivRescan;
    public final ImageView ivLoading;
    public final ImageView ivStatus;
    public final ImageView iv;
    public final View btnAction;

    protected ActivityDeviceAddWifiCurtainBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, ImageView ivProgress, ImageView ivRescan, ImageView ivLoading, ImageView ivStatus, ImageView iv, View btnAction) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.ivProgress = ivProgress;
        this.ivRescan = ivRescan;
        this.ivLoading = ivLoading;
        this.ivStatus = ivStatus;
        this.iv = iv;
        this.btnAction = btnAction;
    }
}
