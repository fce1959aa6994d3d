/*
 * Connects a DevicePointXmlModel to a step label and two buttons. setModel and changes to the
 * model's observable step each set a bit in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears the flags under the lock and redraws only the views those bits cover. Bit 0x1
 * stands for the model, 0x2 for its step field and 0x4 for a full invalidation.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DevicePointXmlModel;

/**
 * Binding of layout activity_device_point: the two limit points of a Wi-Fi device, one step each.
 */
public class ActivityDevicePointBindingImpl extends ActivityDevicePointBinding {

    public final TextView stepText;
    public final Button operateButton;
    public final Button nextButton;
    private long mDirtyFlags = -1L;

    public ActivityDevicePointBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ActivityDevicePointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two observation slots: 0 watches the model and 1 watches its step field.
        super(bindingComponent, root, 2);
        this.stepText = (TextView) bindings[1];
        this.stepText.setTag(null);
        this.operateButton = (Button) bindings[2];
        this.operateButton.setTag(null);
        this.nextButton = (Button) bindings[3];
        this.nextButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            setModel((DevicePointXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DevicePointXmlModel model) {
        // Points observation slot 0 at the new model, so change events from a model set earlier no
        // longer reach onFieldChange.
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
        // Only whole-object notifications (fieldId 0) from slots 0 and 1 count. A step change
        // arrives on slot 1 and sets 1 << 1 = 0x2.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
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
        DevicePointXmlModel model = mModel;
        // Mask 0x7 redraws the texts when the model, the step or everything changed. With no model
        // or no step field the value falls back to 0, which formats 1 with the close and next
        // labels; a step of 1 formats 2 with open and done.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableInt field = model != null ? model.getStep() : null;
            // Moves slot 1 onto the current model's step field, so a step field from a replaced
            // model stops triggering rebinds.
            updateRegistration(1, field);
            int value = field != null ? field.get() : 0;
            // Step 0 sets the close point, step 1 the open point.
            stepText.setText(stepText.getResources().getString(R.string.stepFormat, value + 1));
            operateButton.setText(value == 0 ? R.string.close : R.string.open);
            nextButton.setText(value == 0 ? R.string.next : R.string.done);
        }
        // Listeners depend only on which model is set, so mask 0x5 leaves them alone when just the
        // step (0x2) changes.
        if ((dirtyFlags & 0x5L) != 0) {
            operateButton.setOnClickListener(model != null ? model.getOperateClick() : null);
            nextButton.setOnClickListener(model != null ? model.getNextClick() : null);
        }
    }
}
