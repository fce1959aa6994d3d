/*
 * Holds what the limit-setting step layouts bind to: seven observable holders, created once and
 * exposed through getters, and seven click handlers the screen assigns through setters. The
 * holders are final, so the screen changes what is displayed by calling set on them rather than
 * replacing them, and the binding keeps observing the same instance. A handler is a plain field,
 * so assigning one sends no change notification by itself.
 */
package com.solmeno.id3.ui.module.device.xmlmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.base.BaseXmlModel;

/**
 * Model of the limit-setting steps (layouts activity_device_position, _position_auto,
 * _tdbu_position and _wifi_receiver_position). Its clicks are set either as properties or
 * through their setters, so it is written in Java.
 */
public class DevicePositionXmlModel extends BaseXmlModel {
    /**
     * Starts at 0 until the screen sets a later step; being an ObservableInt, a set with a
     * different value notifies the binding.
     */
    private final ObservableInt step = new ObservableInt(0);
    private final ObservableField<String> buttonText = new ObservableField<>();
    private final ObservableField<String> deviceName = new ObservableField<>();
    private final ObservableField<String> stepText = new ObservableField<>();
    /**
     * Holds a Drawable, not a resource id, so the screen resolves the picture before setting it.
     */
    private final ObservableField<Drawable> image = new ObservableField<>();
    private final ObservableField<String> description = new ObservableField<>();
    private final ObservableField<String> title = new ObservableField<>();

    /**
     * Every handler is null until its setter runs; the getters return the last value set, null
     * included.
     */
    private View.OnClickListener openPointClick;
    private View.OnClickListener reverseClick;
    private View.OnClickListener closePointClick;
    private View.OnClickListener stopClick;
    private View.OnClickListener btnClick;
    private View.OnClickListener yesClick;
    private View.OnClickListener noClick;

    /**
     * Returns the same final holder on each call, so the screen's set and the binding's read meet
     * on one instance.
     */
    public ObservableInt getStep() {
        return step;
    }

    public ObservableField<String> getButtonText() {
        return buttonText;
    }

    public ObservableField<String> getDeviceName() {
        return deviceName;
    }

    public ObservableField<String> getStepText() {
        return stepText;
    }

    public ObservableField<Drawable> getImage() {
        return image;
    }

    public ObservableField<String> getDescription() {
        return description;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    public View.OnClickListener getOpenPointClick() {
        return openPointClick;
    }

    /**
     * Replaces any handler set before; nothing here keeps the old one.
     */
    public void setOpenPointClick(View.OnClickListener openPointClick) {
        this.openPointClick = openPointClick;
    }

    public View.OnClickListener getReverseClick() {
        return reverseClick;
    }

    public void setReverseClick(View.OnClickListener reverseClick) {
        this.reverseClick = reverseClick;
    }

    public View.OnClickListener getClosePointClick() {
        return closePointClick;
    }

    public void setClosePointClick(View.OnClickListener closePointClick) {
        this.closePointClick = closePointClick;
    }

    public View.OnClickListener getStopClick() {
        return stopClick;
    }

    public void setStopClick(View.OnClickListener stopClick) {
        this.stopClick = stopClick;
    }

    public View.OnClickListener getBtnClick() {
        return btnClick;
    }

    public void setBtnClick(View.OnClickListener btnClick) {
        this.btnClick = btnClick;
    }

    public View.OnClickListener getYesClick() {
        return yesClick;
    }

    public void setYesClick(View.OnClickListener yesClick) {
        this.yesClick = yesClick;
    }

    public View.OnClickListener getNoClick() {
        return noClick;
    }

    public void setNoClick(View.OnClickListener noClick) {
        this.noClick = noClick;
    }
}
