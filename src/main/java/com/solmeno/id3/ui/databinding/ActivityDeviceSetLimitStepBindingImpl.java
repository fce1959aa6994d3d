/*
 * Connects a DeviceSetLimitStepXmlModel to the start button. setModel watches and stores the
 * model, sets bit 0x1 and requests a rebind, and executeBindings then clears the flags under the
 * lock and gives the start button the model's click listener.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.DataBindingComponent;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel;

/**
 * Binding of layout activity_device_set_limit_step: the start of limit setting.
 */
public class ActivityDeviceSetLimitStepBindingImpl extends ActivityDeviceSetLimitStepBinding {

    public final Button startButton;
    private long mDirtyFlags = -1L;

    public ActivityDeviceSetLimitStepBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the start button at 1, with no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ActivityDeviceSetLimitStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.startButton = (Button) bindings[1];
        this.startButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidation; the constructor sets it so that the first rebind
            // attaches the listener.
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
        // Variable id 1 is the model; any other id returns false.
        if (1 == variableId) {
            setModel((DeviceSetLimitStepXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceSetLimitStepXmlModel model) {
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
        // Only slot 0 with fieldId 0 marks the binding dirty.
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
            // The flags are read and zeroed in one locked step, so a change that arrives while the
            // views update sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        DeviceSetLimitStepXmlModel model = mModel;
        // Mask 0x3 means a new model or a full invalidation rewires the button; a null model
        // removes the listener.
        if ((dirtyFlags & 0x3L) != 0) {
            startButton.setOnClickListener(model != null ? model.getStartClick() : null);
        }
    }
}
