package com.solmeno.id3.ui.module.device.xmlmodel;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.base.BaseXmlModel;

/**
 * Model of a row of the device list (layouts item_device_manager and item_device_manager_room).
 * Its clicks are set as properties and through their setters, so it is written in Java.
 */
public class DeviceManageItemXmlModel extends BaseXmlModel {
    private final ObservableField<Object> logo = new ObservableField<>();
    private final ObservableField<String> name = new ObservableField<>();
    private final ObservableBoolean showDivider = new ObservableBoolean(false);
    /** The drag handle is shown. */
    private final ObservableBoolean showOrder = new ObservableBoolean(false);
    private final ObservableBoolean expanded = new ObservableBoolean(false);
    private View.OnClickListener settingClick;
    private View.OnLongClickListener orderClick;

    public ObservableField<Object> getLogo() {
        return logo;
    }

    public ObservableField<String> getName() {
        return name;
    }

    public ObservableBoolean getShowDivider() {
        return showDivider;
    }

    public ObservableBoolean getShowOrder() {
        return showOrder;
    }

    public ObservableBoolean getExpanded() {
        return expanded;
    }

    public View.OnClickListener getSettingClick() {
        return settingClick;
    }

    public void setSettingClick(View.OnClickListener settingClick) {
        this.settingClick = settingClick;
    }

    public View.OnLongClickListener getOrderClick() {
        return orderClick;
    }

    public void setOrderClick(View.OnLongClickListener orderClick) {
        this.orderClick = orderClick;
    }
}
