package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_tilt: the views found by id.
 */
public abstract class ActivityDeviceTiltBinding extends ViewDataBinding {
    public final View btnTiltUp;
    public final View btnTiltDown;

    protected ActivityDeviceTiltBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnTiltUp, View btnTiltDown) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTiltUp = btnTiltUp;
        this.btnTiltDown = btnTiltDown;
    }
}
