/*
 * Maps the room-manage layout by id: the button, list and title text are cast from slots 1 to 3
 * and passed to the base class. No view is bound to data. invalidateAll sets one dirty bit at the
 * end of construction, and executeBindings only clears it.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.smarthome.app.amigoconnect.R;

/**
 * Binding of layout activity_room_manage: it has no variable, only its views.
 */
public class ActivityRoomManageBindingImpl extends ActivityRoomManageBinding {
    /**
     * Ids for slots 1 to 3. The slot numbers here must match the casts in the private constructor;
     * for example, slot 1 is cast to Button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.addButton, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.titleText, 3);
    }

    private long mDirtyFlags = -1L;

    public ActivityRoomManageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the tagged view at 0 and the three views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityRoomManageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (RecyclerView) bindings[2], (TextView) bindings[3]);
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
        // All variable ids are refused with false.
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
