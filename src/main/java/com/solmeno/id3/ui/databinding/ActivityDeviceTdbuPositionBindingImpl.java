/*
 * Connects a DevicePositionXmlModel to a step label, a step image, a description, the confirm
 * button's text and five click listeners. Five observation slots feed mDirtyFlags: 0x1 for the
 * model and 0x2, 0x4, 0x8 and 0x10 for its step text, image, description and button text, with
 * 0x20 for a full invalidation. executeBindings takes and clears the flags under the lock and
 * refreshes each view only when its own bit, the model bit or the invalidation bit is set, so one
 * changed field updates one view.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_tdbu_position: the steps that set a top-down/bottom-up blind's limits.
 */
public class ActivityDeviceTdbuPositionBindingImpl extends ActivityDeviceTdbuPositionBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // btnOpen and btnClose take slots 9 and 10 of the 11-slot array; slot 0 is the root, and 1
        // to 8 hold the other bound views.
        sViewsWithIds.put(R.id.btnOpen, 9);
        sViewsWithIds.put(R.id.btnClose, 10);
    }

    public final TextView stepText;
    public final ImageView stepImage;
    public final TextView descriptionText;
    public final Button openPointButton;
    public final Button stopButton;
    public final Button closePointButton;
    public final Button confirmButton;
    private long mDirtyFlags = -1L;

    public ActivityDeviceTdbuPositionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ActivityDeviceTdbuPositionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 becomes btnReverse, and slots 9 and 10 become btnOpen and btnClose in the
        // superclass; five observation slots are reserved.
        super(bindingComponent, root, 5
                , (Button) bindings[4]
                , (Button) bindings[9]
                , (Button) bindings[10]);
        this.stepText = (TextView) bindings[1];
        this.stepText.setTag(null);
        this.stepImage = (ImageView) bindings[2];
        this.stepImage.setTag(null);
        this.descriptionText = (TextView) bindings[3];
        this.descriptionText.setTag(null);
        this.btnReverse.setTag(null);
        this.openPointButton = (Button) bindings[5];
        this.openPointButton.setTag(null);
        this.stopButton = (Button) bindings[6];
        this.stopButton.setTag(null);
        this.closePointButton = (Button) bindings[7];
        this.closePointButton.setTag(null);
        this.confirmButton = (Button) bindings[8];
        this.confirmButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 sits just above the five per-slot bits 0x1 to 0x10, so it cannot collide with
            // them.
            mDirtyFlags = 0x20L;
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
        // Slots 0 to 4 accept whole-object notifications. For example, a new image on slot 2 sets
        // 1 << 2 = 0x4, which only mask 0x25 includes.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 4) {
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
        // 0x23 = 0x20 | 0x2 | 0x1; slot 1 is re-registered on the current model's step-text field.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableField<String> field = model != null ? model.getStepText() : null;
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(stepText, value);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<Drawable> field = model != null ? model.getImage() : null;
            updateRegistration(2, field);
            Drawable value = field != null ? field.get() : null;
            // A null model or field passes null, which clears the image.
            stepImage.setImageDrawable(value);
        }
        // 0x29 = 0x20 | 0x8 | 0x1 covers the description on slot 3.
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            updateRegistration(3, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(descriptionText, value);
        }
        // 0x31 = 0x20 | 0x10 | 0x1 covers the confirm text on slot 4.
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = model != null ? model.getButtonText() : null;
            updateRegistration(4, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(confirmButton, value);
        }
        // 0x21 means the listeners change only with the model or a full invalidation; with no
        // model, all five are removed.
        if ((dirtyFlags & 0x21L) != 0) {
            openPointButton.setOnClickListener(model != null ? model.getOpenPointClick() : null);
            stopButton.setOnClickListener(model != null ? model.getStopClick() : null);
            closePointButton.setOnClickListener(model != null ? model.getClosePointClick() : null);
            confirmButton.setOnClickListener(model != null ? model.getBtnClick() : null);
            btnReverse.setOnClickListener(model != null ? model.getReverseClick() : null);
        }
    }
}
