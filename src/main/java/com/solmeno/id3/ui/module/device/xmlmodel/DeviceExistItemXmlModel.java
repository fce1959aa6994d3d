/*
 * Every observable is created once with the object, and its getter returns that same instance.
 * Values are therefore changed by calling set on the returned observable, and any binding watching
 * it redraws; none of the observables can be replaced. childItemClick alone is a plain field with
 * a setter.
 */
package com.solmeno.id3.ui.module.device.xmlmodel;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.base.BaseXmlModel;

/**
 * Model of the rows of the device and rule picker (layouts item_device_exist_group and
 * item_device_exist_child): a room header, or a device with its check and, for rules, its
 * position (top and bottom) and angle.
 */
public class DeviceExistItemXmlModel extends BaseXmlModel {
    private final ObservableField<String> groupName = new ObservableField<>();
    private final ObservableBoolean expanded = new ObservableBoolean(false);
    /**
     * Typed Object, so the kind of value stored is not fixed here.
     */
    private final ObservableField<Object> image = new ObservableField<>();
    private final ObservableField<String> name = new ObservableField<>();
    private final ObservableBoolean checked = new ObservableBoolean(false);
    private final ObservableBoolean showStatus = new ObservableBoolean(false);
    private final ObservableBoolean showDivider = new ObservableBoolean(false);
    /**
     * The three ints start at 0, and nothing here limits their range.
     */
    private final ObservableInt position = new ObservableInt(0);
    private final ObservableInt bottomPosition = new ObservableInt(0);
    private final ObservableInt angle = new ObservableInt(0);
    /**
     * loading, like the other booleans, starts false.
     */
    private final ObservableBoolean loading = new ObservableBoolean(false);
    private final ObservableField<String> statusText = new ObservableField<>();
    /**
     * Not observable, so setting it after the row is bound changes nothing until the row's binding
     * reads the model again.
     */
    private View.OnClickListener childItemClick;

    public ObservableField<String> getGroupName() {
        return groupName;
    }

    public ObservableBoolean getExpanded() {
        return expanded;
    }

    public ObservableField<Object> getImage() {
        return image;
    }

    public ObservableField<String> getName() {
        return name;
    }

    public ObservableBoolean getChecked() {
        return checked;
    }

    public ObservableBoolean getShowStatus() {
        return showStatus;
    }

    public ObservableBoolean getShowDivider() {
        return showDivider;
    }

    public ObservableInt getPosition() {
        return position;
    }

    public ObservableInt getBottomPosition() {
        return bottomPosition;
    }

    public ObservableInt getAngle() {
        return angle;
    }

    public ObservableBoolean getLoading() {
        return loading;
    }

    public ObservableField<String> getStatusText() {
        return statusText;
    }

    public View.OnClickListener getChildItemClick() {
        return childItemClick;
    }

    /**
     * Replaces any earlier handler; null is accepted.
     */
    public void setChildItemClick(View.OnClickListener childItemClick) {
        this.childItemClick = childItemClick;
    }
}
