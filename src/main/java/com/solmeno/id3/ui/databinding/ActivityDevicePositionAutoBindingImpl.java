/*
 * Connects a DevicePositionXmlModel to a step label and four buttons. setModel marks bit 0x1 and a
 * change of the model's observable step marks 0x2, each followed by a rebind request.
 * executeBindings takes and clears the flags under the lock, then updates the label and confirm
 * text or the click listeners, depending on which bits were set. Bit 0x4 is the full invalidation
 * that the constructor sets.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;

/**
 * Binding of layout activity_device_position_auto: two steps to set the limits automatically.
 */
public class ActivityDevicePositionAutoBindingImpl extends ActivityDevicePositionAutoBinding {

    public final TextView stepText;
    public final Button openPointButton;
    public final Button reverseButton;
    public final Button closePointButton;
    public final Button confirmButton;
    private long mDirtyFlags = -1L;

    public ActivityDevicePositionAutoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at 0 and the five bound views at 1 to 5, with no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ActivityDevicePositionAutoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.stepText = (TextView) bindings[1];
        this.stepText.setTag(null);
        this.openPointButton = (Button) bindings[2];
        this.openPointButton.setTag(null);
        this.reverseButton = (Button) bindings[3];
        this.reverseButton.setTag(null);
        this.closePointButton = (Button) bindings[4];
        this.closePointButton.setTag(null);
        this.confirmButton = (Button) bindings[5];
        this.confirmButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1, the model, is accepted; any other id returns false, so the caller
        // can tell that this layout does not hold that variable.
        if (1 == variableId) {
            setModel((DevicePositionXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DevicePositionXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 (model) and 1 (step) are the only watched ones, and only whole-object
        // notifications (fieldId 0) mark them dirty.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DevicePositionXmlModel model = mModel;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableInt field = model != null ? model.getStep() : null;
            // Moves slot 1 onto the current model's step field, so a field from a replaced model
            // stops triggering rebinds.
            updateRegistration(1, field);
            int value = field != null ? field.get() : 0;
            // The step is shown as it is. For example, step 2 formats as 2 and, since 2 > 1, turns
            // the confirm text to done, while steps 0 and 1 read next.
            stepText.setText(stepText.getResources().getString(R.string.stepFormat, value));
            confirmButton.setText(value > 1 ? R.string.done : R.string.next);
        }
        // Listeners follow the model bit (0x1) or a full invalidation (0x4) alone, so a step
        // change by itself skips them.
        if ((dirtyFlags & 0x5L) != 0) {
            openPointButton.setOnClickListener(model != null ? model.getOpenPointClick() : null);
            reverseButton.setOnClickListener(model != null ? model.getReverseClick() : null);
            closePointButton.setOnClickListener(model != null ? model.getClosePointClick() : null);
            confirmButton.setOnClickListener(model != null ? model.getBtnClick() : null);
        }
    }
}
