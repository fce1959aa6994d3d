/*
 * Maps the map layout into one slot, its root, with no id lookup, and clears that root's tag
 * before tagging it with this binding. invalidateAll schedules a pass that only resets
 * mDirtyFlags, so hasPendingBindings is true from construction until that pass runs.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout activity_location_map: it has no variable, only its views.
 */
public class ActivityLocationMapBindingImpl extends ActivityLocationMapBinding {
    private long mDirtyFlags = -1L;

    public ActivityLocationMapBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ActivityLocationMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed local fields: setVariable and onFieldChange return false for any input.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
