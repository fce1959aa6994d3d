/*
 * Abstract base for the top-down/bottom-up limit layout's binding. It keeps the reverse, open and
 * close buttons that the implementation's constructor passes in and the model slot mModel, leaves
 * setModel abstract and, unlike ActivityDevicePositionBinding, offers no getModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;

/**
 * Binding of layout activity_device_tdbu_position: the steps that set a top-down/bottom-up blind's limits.
 */
public abstract class ActivityDeviceTdbuPositionBinding extends ViewDataBinding {
    public final Button btnReverse;
    public final Button btnOpen;
    public final Button btnClose;

    protected DevicePositionXmlModel mModel;

    protected ActivityDeviceTdbuPositionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnReverse, Button btnOpen, Button btnClose) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnReverse = btnReverse;
        this.btnOpen = btnOpen;
        this.btnClose = btnClose;
    }

    public abstract void setModel(DevicePositionXmlModel model);
}
