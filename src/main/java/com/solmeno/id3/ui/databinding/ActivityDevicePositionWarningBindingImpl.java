/*
 * Connects a DevicePositionWarningXmlModel to one button. setModel stores and watches the model,
 * marks bit 0x1 and asks for a rebind, and executeBindings sets the next button's click listener
 * from it.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.DataBindingComponent;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionWarningXmlModel;

/**
 * Binding of layout activity_device_position_warning: the warning shown before a limit is set again.
 */
public class ActivityDevicePositionWarningBindingImpl extends ActivityDevicePositionWarningBinding {

    public final Button nextButton;
    private long mDirtyFlags = -1L;

    public ActivityDevicePositionWarningBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the next button at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ActivityDevicePositionWarningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observation slot, used for the model itself.
        super(bindingComponent, root, 1);
        this.nextButton = (Button) bindings[1];
        this.nextButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit, one above the model's 0x1.
            mDirtyFlags = 0x2L;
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
        if (1 == variableId) {
            setModel((DevicePositionWarningXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DevicePositionWarningXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 1, the same id setVariable accepts, has
        // changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only watched slot, so any other localFieldId or a property-specific
        // fieldId returns false and schedules nothing.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 0) {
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
        DevicePositionWarningXmlModel model = mModel;
        // Mask 0x3 covers both bits; with no model the listener is set to null, which removes any
        // earlier one.
        if ((dirtyFlags & 0x3L) != 0) {
            nextButton.setOnClickListener(model != null ? model.getNextClick() : null);
        }
    }
}
