package com.solmeno.id3.ui.module.device.xmlmodel;

import android.view.View;

import com.solmeno.id3.ui.base.BaseXmlModel;

/** Model of the warning before a limit is set again (layout activity_device_position_warning). */
public class DevicePositionWarningXmlModel extends BaseXmlModel {
    private View.OnClickListener nextClick;

    public View.OnClickListener getNextClick() {
        return nextClick;
    }

    public void setNextClick(View.OnClickListener nextClick) {
        this.nextClick = nextClick;
    }
}
