/*
 * Passes the photo, video and placeholder image views, located by their ids at slots 1 to 3, to
 * the base class, and clears the root view's tag. With zero local fields and no variables,
 * setVariable and onFieldChange always decline. hasPendingBindings reports the single bit 0x1 set
 * by invalidateAll until executeBindings clears it.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.databinding.DataBindingComponent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.smarthome.app.amigoconnect.R;

/**
 * No variables: the views are found by id, and a rebind only clears the dirty flag.
 */
public class ActivityFeedbackMediaBindingImpl extends ActivityFeedbackMediaBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.photoView, 1);
        sViewsWithIds.put(R.id.videoView, 2);
        sViewsWithIds.put(R.id.imageView, 3);
    }

    public long mDirtyFlags = -1L;

    public ActivityFeedbackMediaBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three media views placed by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityFeedbackMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SubsamplingScaleImageView) bindings[1], (VideoView) bindings[2],
                (ImageView) bindings[3]);
        ((View) bindings[0]).setTag(null);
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
        // Returning false tells callers this binding accepts no variable id, whatever the value.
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
