package com.solmeno.id3.ui.module.device.xmlmodel;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.base.BaseXmlModel;

/**
 * Model of the first step of limit setting (layouts activity_device_set_limit_step and
 * activity_device_tdbu_set_limit_step). Written in Java: its click is set as a property and
 * through its setter.
 */
public class DeviceSetLimitStepXmlModel extends BaseXmlModel {
    private final ObservableField<String> title = new ObservableField<>();
    private final ObservableBoolean topLimitVisible = new ObservableBoolean(false);
    private final ObservableBoolean bottomLimitVisible = new ObservableBoolean(false);
    private View.OnClickListener startClick;

    public ObservableField<String> getTitle() {
        return title;
    }

    public ObservableBoolean getTopLimitVisible() {
        return topLimitVisible;
    }

    public ObservableBoolean getBottomLimitVisible() {
        return bottomLimitVisible;
    }

    public View.OnClickListener getStartClick() {
        return startClick;
    }

    public void setStartClick(View.OnClickListener startClick) {
        this.startClick = startClick;
    }
}
