/*
 * Binds DeviceTiltPoistionXmlModel to the icon, the description, the confirm button's label and
 * the skip button's visibility. It also sets click listeners for the open-point, stop,
 * close-point, confirm and skip buttons. The tilt-up and tilt-down buttons are located by id and
 * handed to the base class, and no value is bound to them here. Replacing the model, or a change
 * to any of its four observable fields, marks one dirty bit, and executeBindings refreshes only
 * the views that depend on set bits.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceTiltPoistionXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_tilt: the two steps that set a blind's tilt angle.
 */
public class ActivityDeviceTiltBindingImpl extends ActivityDeviceTiltBinding {

    /**
     * Maps view ids to slots in the bindings array: btnTiltUp goes to index 8 and btnTiltDown to
     * 9, after the seven tagged views at 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btnTiltUp, 8);
        sViewsWithIds.put(R.id.btnTiltDown, 9);
    }

    public final ImageView iconImage;
    public final TextView descriptionText;
    public final Button openPointButton;
    public final Button stopButton;
    public final Button closePointButton;
    public final Button confirmButton;
    public final Button skipButton;
    private long mDirtyFlags = -1L;

    public ActivityDeviceTiltBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots, indexes 0 to 9: the root, the seven bound views, and the two views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ActivityDeviceTiltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields: the model at id 0, then its icon, description, button text and skip
        // flag at ids 1 to 4.
        super(bindingComponent, root, 5
                , (Button) bindings[8]
                , (Button) bindings[9]);
        this.iconImage = (ImageView) bindings[1];
        this.iconImage.setTag(null);
        this.descriptionText = (TextView) bindings[2];
        this.descriptionText.setTag(null);
        this.openPointButton = (Button) bindings[3];
        this.openPointButton.setTag(null);
        this.stopButton = (Button) bindings[4];
        this.stopButton.setTag(null);
        this.closePointButton = (Button) bindings[5];
        this.closePointButton.setTag(null);
        this.confirmButton = (Button) bindings[6];
        this.confirmButton.setTag(null);
        this.skipButton = (Button) bindings[7];
        this.skipButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 lies above the five field bits (0x1 to 0x10), and every mask in executeBindings
            // includes it, so it makes every block run.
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
            setModel((DeviceTiltPoistionXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceTiltPoistionXmlModel model) {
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
        // Only field id 0 for local ids 0 to 4 is handled; a change of the skip flag arrives as
        // local id 4 and sets 1 << 4 = 0x10.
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
            // Taking and clearing the flags under the lock lets a change made during this pass set
            // a bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceTiltPoistionXmlModel model = mModel;
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableField<Drawable> field = model != null ? model.getIcon() : null;
            updateRegistration(1, field);
            Drawable value = field != null ? field.get() : null;
            iconImage.setImageDrawable(value);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            updateRegistration(2, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(descriptionText, value);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableField<String> field = model != null ? model.getButtonText() : null;
            updateRegistration(3, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(confirmButton, value);
        }
        // 0x31 is the skip flag, model and full-rebind bits; a skip-flag change (0x10) reruns only
        // this block, because 0x10 & 0x21 is zero and the listeners stay as they are.
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableBoolean field = model != null ? model.getSkipVisible() : null;
            updateRegistration(4, field);
            // A missing model or field reads as false, which hides the skip button.
            boolean value = field != null ? field.get() : false;
            skipButton.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        // Listeners are rebound only when the model is replaced or on a full rebind, and a null
        // model clears all five.
        if ((dirtyFlags & 0x21L) != 0) {
            openPointButton.setOnClickListener(model != null ? model.getOpenPointClick() : null);
            stopButton.setOnClickListener(model != null ? model.getStopClick() : null);
            closePointButton.setOnClickListener(model != null ? model.getClosePointClick() : null);
            // The confirm button takes its click from getBtnClick and its label from getButtonText
            // above.
            confirmButton.setOnClickListener(model != null ? model.getBtnClick() : null);
            skipButton.setOnClickListener(model != null ? model.getSkipClick() : null);
        }
    }
}
