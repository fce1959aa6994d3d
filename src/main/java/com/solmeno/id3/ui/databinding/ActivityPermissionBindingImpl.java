/*
 * Maps the permission layout into five slots, the root and four text rows, and gives each row its
 * click handler from a PermissionXmlModel. Only the model itself is observed, in local field 0.
 * executeBindings copies the four listeners whenever either dirty bit is set and does nothing on a
 * pass where neither is.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.solmeno.id3.ui.module.user.xmlmodel.PermissionXmlModel;

/**
 * Binds PermissionXmlModel: one click per permission row. Dirty bits: 0x1 the model, 0x2
 * everything.
 */
public class ActivityPermissionBindingImpl extends ActivityPermissionBinding {

    public final TextView integrationText;
    public final TextView locationText;
    public final TextView cameraText;
    public final TextView logText;
    /**
     * Starts as -1, all bits set; the constructor's invalidateAll then leaves only 0x2.
     */
    public long mDirtyFlags = -1L;

    public ActivityPermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ActivityPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        // Clears the tags of all five slots before the fields are read from them; the loop casts
        // each slot to View.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.integrationText = (TextView) bindings[1];
        this.locationText = (TextView) bindings[2];
        this.cameraText = (TextView) bindings[3];
        this.logText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setModel((PermissionXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(PermissionXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // Or-ed, not assigned, so a pending 0x2 from invalidateAll survives until the pass
            // runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change, fieldId 0, on local field 0 counts; any other id or field
        // returns false.
        if (fieldId != 0 || localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
        PermissionXmlModel model = mModel;
        // After setModel alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so the listeners are
        // rebound; once a pass has cleared the flags to 0, nothing is copied.
        if ((dirtyFlags & 0x3L) != 0) {
            integrationText.setOnClickListener(model != null ? model.getIntegrationClick() : null);
            locationText.setOnClickListener(model != null ? model.getLocationClick() : null);
            cameraText.setOnClickListener(model != null ? model.getCameraClick() : null);
            logText.setOnClickListener(model != null ? model.getLogClick() : null);
        }
    }
}
