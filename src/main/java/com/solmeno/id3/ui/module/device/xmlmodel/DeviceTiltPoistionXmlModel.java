/*
 * Holds the state of the tilt-angle steps: five observable holders, created once and read through
 * getters, and five click handlers the screen sets through setters. The screen changes the display
 * by calling set on the holders; a handler is a plain field, so assigning one notifies nothing by
 * itself.
 */
package com.solmeno.id3.ui.module.device.xmlmodel;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.base.BaseXmlModel;

/** Model of the tilt-angle steps (layout activity_device_tilt); its clicks are set through setters. */
public class DeviceTiltPoistionXmlModel extends BaseXmlModel {
    /**
     * Begins at step 0 until the screen sets a later one.
     */
    private final ObservableInt step = new ObservableInt(0);
    private final ObservableField<String> description = new ObservableField<>();
    /**
     * A Drawable, so the screen resolves the icon before setting it.
     */
    private final ObservableField<Drawable> icon = new ObservableField<>();
    private final ObservableField<String> buttonText = new ObservableField<>();
    /**
     * Starts false until the screen sets it.
     */
    private final ObservableBoolean skipVisible = new ObservableBoolean(false);
    /**
     * Each handler stays null until its setter is called; the getters hand back the last value
     * set, null included.
     */
    private View.OnClickListener stopClick;
    private View.OnClickListener openPointClick;
    private View.OnClickListener closePointClick;
    private View.OnClickListener btnClick;
    private View.OnClickListener skipClick;

    public ObservableInt getStep() {
        return step;
    }

    public ObservableField<String> getDescription() {
        return description;
    }

    public ObservableField<Drawable> getIcon() {
        return icon;
    }

    public ObservableField<String> getButtonText() {
        return buttonText;
    }

    /**
     * Same holder on every call; change its value with set rather than expecting a new instance.
     */
    public ObservableBoolean getSkipVisible() {
        return skipVisible;
    }

    public View.OnClickListener getStopClick() {
        return stopClick;
    }

    public void setStopClick(View.OnClickListener stopClick) {
        this.stopClick = stopClick;
    }

    public View.OnClickListener getOpenPointClick() {
        return openPointClick;
    }

    public void setOpenPointClick(View.OnClickListener openPointClick) {
        this.openPointClick = openPointClick;
    }

    public View.OnClickListener getClosePointClick() {
        return closePointClick;
    }

    public void setClosePointClick(View.OnClickListener closePointClick) {
        this.closePointClick = closePointClick;
    }

    public View.OnClickListener getBtnClick() {
        return btnClick;
    }

    public void setBtnClick(View.OnClickListener btnClick) {
        this.btnClick = btnClick;
    }

    public View.OnClickListener getSkipClick() {
        return skipClick;
    }

    public void setSkipClick(View.OnClickListener skipClick) {
        this.skipClick = skipClick;
    }
}
