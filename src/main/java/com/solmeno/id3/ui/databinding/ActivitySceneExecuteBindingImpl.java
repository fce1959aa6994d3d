/*
 * Binds the activity_scene_execute layout, which has nothing to bind, using one dirty flag:
 * construction and invalidateAll set the flag and request a rebind, and executeBindings clears it
 * without touching any view.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for a layout with no variables: nothing is observed, so a rebind only clears the dirty
 * flag.
 */
public class ActivitySceneExecuteBindingImpl extends ActivitySceneExecuteBinding {

    /**
     * Starts at -1, so hasPendingBindings reports true even before the constructor's invalidateAll
     * sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivitySceneExecuteBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Zero local fields, because there is nothing observable to register.
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
