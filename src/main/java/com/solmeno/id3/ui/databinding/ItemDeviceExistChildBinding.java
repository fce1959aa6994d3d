package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel;
import com.solmeno.id3.ui.view.DeviceSeekBar;

/**
 * Binding of layout item_device_exist_child: a device to pick, with its check and, for a rule, its position bar.
 */
public abstract class ItemDeviceExistChildBinding extends ViewDataBinding {
    public final DeviceSeekBar seekBar;

    protected DeviceExistItemXmlModel mModel;

    protected ItemDeviceExistChildBinding(Object _bindingComponent, View _root, int _localFieldCount, DeviceSeekBar seekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seekBar = seekBar;
    }

    public abstract void setModel(DeviceExistItemXmlModel model);

    public DeviceExistItemXmlModel getModel() {
        return mModel;
    }
}
