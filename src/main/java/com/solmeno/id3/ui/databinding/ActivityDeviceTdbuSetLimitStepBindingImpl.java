/*
 * Binds DeviceSetLimitStepXmlModel to the title text, the visibility of the top and bottom limit
 * texts, and the start button's click listener. setModel registers the model, marks it dirty and
 * requests a rebind. executeBindings then reads the model's observable fields and registers each
 * one, so that its own changes mark a dirty bit, and it updates only the views whose bits are set.
 * Bits 0x1, 0x2, 0x4 and 0x8 belong to the model, title, top-limit flag and bottom-limit flag, and
 * 0x10 forces a full rebind.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSetLimitStepXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_tdbu_set_limit_step: the start of a top-down/bottom-up blind's limit setting, for both limits or one.
 */
public class ActivityDeviceTdbuSetLimitStepBindingImpl extends ActivityDeviceTdbuSetLimitStepBinding {

    public final TextView titleText;
    public final TextView topLimitText;
    public final TextView bottomLimitText;
    public final Button startButton;
    /**
     * Starts with every bit set; the constructor's call to invalidateAll narrows it to the
     * full-rebind bit 0x10.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceTdbuSetLimitStepBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: index 0 is the root and 1 to 4 are the title, top, bottom and start views,
        // located by their binding tags because no id table is passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ActivityDeviceTdbuSetLimitStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.topLimitText = (TextView) bindings[2];
        this.topLimitText.setTag(null);
        this.bottomLimitText = (TextView) bindings[3];
        this.bottomLimitText.setTag(null);
        this.startButton = (Button) bindings[4];
        this.startButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        // Only field id 0 for local ids 0 to 3 counts; a title change, for example, arrives as
        // local id 1 and sets 1 << 1 = 0x2.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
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
            // Copying and clearing the flags under the lock means a change arriving during the
            // rebind sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceSetLimitStepXmlModel model = mModel;
        // 0x13 is the model, title and full-rebind bits, so a change to a limit flag alone (0x4 or
        // 0x8) skips this block.
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(titleText, value);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableBoolean field = model != null ? model.getTopLimitVisible() : null;
            updateRegistration(2, field);
            // With no model or no field the flag reads false, and the text is hidden with GONE.
            boolean value = field != null ? field.get() : false;
            topLimitText.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableBoolean field = model != null ? model.getBottomLimitVisible() : null;
            updateRegistration(3, field);
            boolean value = field != null ? field.get() : false;
            bottomLimitText.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        // The listener is replaced only when the model changes or on a full rebind, and a null
        // model removes it.
        if ((dirtyFlags & 0x11L) != 0) {
            startButton.setOnClickListener(model != null ? model.getStartClick() : null);
        }
    }
}
