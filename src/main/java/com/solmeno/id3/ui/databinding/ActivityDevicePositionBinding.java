package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_position: the views found by id.
 */
public abstract class ActivityDevicePositionBinding extends ViewDataBinding {
    public final View btnOpen;
    public final View btnClose;
    public final View btnReverse;

    protected ActivityDevicePositionBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnOpen, View btnClose, View btnReverse) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOpen = btnOpen;
        this.btnClose = btnClose;
        this.btnReverse = btnReverse;
    }
}
