/*
 * Holds the tilt-up and tilt-down buttons, which the subclass finds by id and passes in, and the
 * model last given to setModel; binding values to views is left to the subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceTiltPoistionXmlModel;

/**
 * Binding of layout activity_device_tilt: the two steps that set a blind's tilt angle.
 */
public abstract class ActivityDeviceTiltBinding extends ViewDataBinding {
    public final Button btnTiltUp;
    public final Button btnTiltDown;

    protected DeviceTiltPoistionXmlModel mModel;

    protected ActivityDeviceTiltBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnTiltUp, Button btnTiltDown) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnTiltUp = btnTiltUp;
        this.btnTiltDown = btnTiltDown;
    }

    public abstract void setModel(DeviceTiltPoistionXmlModel model);
}
