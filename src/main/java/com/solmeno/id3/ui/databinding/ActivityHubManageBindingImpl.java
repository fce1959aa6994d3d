/*
 * Binds the hub-manage layout's views to typed fields and has no variables to bind. The short
 * constructor maps the root view tree into a six-slot array, with slot 0 the root FrameLayout and
 * slots 1 to 5 the ids in sViewsWithIds, then passes the typed views to the parent. invalidateAll
 * raises a dirty flag and executeBindings clears it without setting any view value, so a rebind
 * only resets the flag.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.view.UIShadowLayout;
import com.solmeno.id3.ui.view.UITextView;

import com.smarthome.app.amigoconnect.R;

import androidx.databinding.DataBindingComponent;

public class ActivityHubManageBindingImpl extends ActivityHubManageBinding {

    /**
     * Maps each layout id to its slot in the bindings array; these slot numbers must match the
     * indexes cast in the three-argument constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.cardView, 2);
        sViewsWithIds.put(R.id.tips, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.addBtn, 5);
    }

    public final FrameLayout mboundView0;
    public long mDirtyFlags = -1L;

    public ActivityHubManageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public ActivityHubManageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, matching onFieldChange, which reports no change for any slot.
        super(bindingComponent, root, 0
                , (Button) bindings[5]
                , (UIShadowLayout) bindings[2]
                , (RecyclerView) bindings[4]
                , (NestedScrollView) bindings[1]
                , (UITextView) bindings[3]
                );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // Returns true for every id, though no variable is stored.
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0x0L;
        }
    }

}
