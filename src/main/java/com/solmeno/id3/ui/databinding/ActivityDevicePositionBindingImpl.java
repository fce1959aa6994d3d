/*
 * Connects a DevicePositionXmlModel to a device-name label, the confirm button's text and five
 * click listeners. Three observation slots feed mDirtyFlags: 0x1 when the model is replaced, 0x2
 * when its device name changes and 0x4 when its button text changes, with 0x8 for a full
 * invalidation. executeBindings takes and clears the flags under the lock and refreshes each group
 * of views only if its own bit, the model bit or the invalidation bit is set.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_position: moving the motor and saving its open, close or favourite position.
 */
public class ActivityDevicePositionBindingImpl extends ActivityDevicePositionBinding {

    /**
     * Views found by id go to slots 7 and 8 of the 9-slot array; slot 0 is the root, and slots 1
     * to 6 hold the other bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btnOpen, 7);
        sViewsWithIds.put(R.id.btnClose, 8);
    }

    public final TextView deviceNameText;
    public final Button openPointButton;
    public final Button stopButton;
    public final Button closePointButton;
    public final Button confirmButton;
    private long mDirtyFlags = -1L;

    public ActivityDevicePositionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityDevicePositionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes btnReverse in the superclass, and slots 7 and 8 become btnOpen and
        // btnClose; the remaining views are assigned below.
        super(bindingComponent, root, 3
                , (Button) bindings[2]
                , (Button) bindings[7]
                , (Button) bindings[8]);
        this.deviceNameText = (TextView) bindings[1];
        this.deviceNameText.setTag(null);
        this.btnReverse.setTag(null);
        this.openPointButton = (Button) bindings[3];
        this.openPointButton.setTag(null);
        this.stopButton = (Button) bindings[4];
        this.stopButton.setTag(null);
        this.closePointButton = (Button) bindings[5];
        this.closePointButton.setTag(null);
        this.confirmButton = (Button) bindings[6];
        this.confirmButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Accepts whole-object notifications from slots 0 to 2. For example, a button-text change
        // on slot 2 sets 1 << 2 = 0x4.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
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
        // 0xb = 0x8 | 0x2 | 0x1, so a name change alone refreshes the label but not the confirm
        // text.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableField<String> field = model != null ? model.getDeviceName() : null;
            // Re-registers slot 1 on the current model's name field; with a null model the label
            // is given null.
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(deviceNameText, value);
        }
        // 0xd = 0x8 | 0x4 | 0x1 applies the same pattern to the confirm button's text on slot 2.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> field = model != null ? model.getButtonText() : null;
            updateRegistration(2, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(confirmButton, value);
        }
        // 0x9 covers model replacement and full invalidation, so field changes (0x2, 0x4) never
        // reach the listeners.
        if ((dirtyFlags & 0x9L) != 0) {
            openPointButton.setOnClickListener(model != null ? model.getOpenPointClick() : null);
            stopButton.setOnClickListener(model != null ? model.getStopClick() : null);
            closePointButton.setOnClickListener(model != null ? model.getClosePointClick() : null);
            confirmButton.setOnClickListener(model != null ? model.getBtnClick() : null);
            btnReverse.setOnClickListener(model != null ? model.getReverseClick() : null);
        }
    }
}
