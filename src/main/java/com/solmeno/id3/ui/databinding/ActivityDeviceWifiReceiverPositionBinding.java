package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_device_wifi_receiver_position: its root only.
 */
public abstract class ActivityDeviceWifiReceiverPositionBinding extends ViewDataBinding {
    protected ActivityDeviceWifiReceiverPositionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
