/*
 * Binds DevicePositionXmlModel to a layout with two panels. The step value decides which of the
 * move and confirm panels is shown, the title and description fill the confirm panel's texts, and
 * the model supplies listeners for six buttons. setModel registers the model and requests a
 * rebind. executeBindings then reads each observable field, registers it so that its later changes
 * mark a dirty bit, and updates the views that depend on it. Bits 0x1, 0x2, 0x4 and 0x8 belong to
 * the model, step, title and description, and 0x10 forces a full rebind.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePositionXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_wifi_receiver_position: moving a receiver's motor (step 1), then confirming its virtual limits (step 2).
 */
public class ActivityDeviceWifiReceiverPositionBindingImpl extends ActivityDeviceWifiReceiverPositionBinding {

    public final LinearLayout moveLayout;
    public final Button openPointButton;
    public final Button reverseButton;
    public final Button closePointButton;
    public final Button nextButton;
    public final LinearLayout confirmLayout;
    public final TextView titleText;
    public final TextView descriptionText;
    public final Button yesButton;
    public final Button noButton;
    private long mDirtyFlags = -1L;

    public ActivityDeviceWifiReceiverPositionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root at 0, the move panel and its four buttons at 1 to 5, and the
        // confirm panel, its two texts and two buttons at 6 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
    }

    private ActivityDeviceWifiReceiverPositionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields: the model at id 0, then step, title and description at ids 1 to 3.
        super(bindingComponent, root, 4);
        this.moveLayout = (LinearLayout) bindings[1];
        this.moveLayout.setTag(null);
        this.openPointButton = (Button) bindings[2];
        this.openPointButton.setTag(null);
        this.reverseButton = (Button) bindings[3];
        this.reverseButton.setTag(null);
        this.closePointButton = (Button) bindings[4];
        this.closePointButton.setTag(null);
        this.nextButton = (Button) bindings[5];
        this.nextButton.setTag(null);
        this.confirmLayout = (LinearLayout) bindings[6];
        this.confirmLayout.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.descriptionText = (TextView) bindings[8];
        this.descriptionText.setTag(null);
        this.yesButton = (Button) bindings[9];
        this.yesButton.setTag(null);
        this.noButton = (Button) bindings[10];
        this.noButton.setTag(null);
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
        // Only field id 0 for local ids 0 to 3 counts; a description change comes in as local id 3
        // and sets 1 << 3 = 0x8.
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
            // Reading and zeroing the flags together under the lock keeps a change that arrives
            // mid-rebind for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DevicePositionXmlModel model = mModel;
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableInt field = model != null ? model.getStep() : null;
            updateRegistration(1, field);
            // With no model or no step field the value is 0, which shows the move panel.
            int value = field != null ? field.get() : 0;
            // The two panels are always opposite: step 2 shows the confirm panel and hides the
            // move panel, and any other step, for example 1, does the reverse.
            moveLayout.setVisibility(value == 2 ? View.GONE : View.VISIBLE);
            confirmLayout.setVisibility(value == 2 ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(2, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(titleText, value);
        }
        // 0x19 is the description, model and full-rebind bits, so a title change (0x4) leaves the
        // description untouched.
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            updateRegistration(3, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(descriptionText, value);
        }
        // Button listeners follow only the model bit and the full-rebind bit; field changes never
        // reset them, and a null model removes all six.
        if ((dirtyFlags & 0x11L) != 0) {
            openPointButton.setOnClickListener(model != null ? model.getOpenPointClick() : null);
            reverseButton.setOnClickListener(model != null ? model.getReverseClick() : null);
            closePointButton.setOnClickListener(model != null ? model.getClosePointClick() : null);
            nextButton.setOnClickListener(model != null ? model.getBtnClick() : null);
            yesButton.setOnClickListener(model != null ? model.getYesClick() : null);
            noButton.setOnClickListener(model != null ? model.getNoClick() : null);
        }
    }
}
