/*
 * Keeps the remote pairing layout in step with a DeviceAddXmlModel, using one dirty bit per
 * observed field plus a full-refresh bit. setModel and field changes set bits, and executeBindings
 * takes and clears them under the lock. It then updates only the matching views: title, icon,
 * progress spinner with countdown, description, and the Next or Done button.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout activity_device_add_remote: the remote pairing steps, with the progress and its countdown while the device waits for the remote.
 */
public class ActivityDeviceAddRemoteBindingImpl extends ActivityDeviceAddRemoteBinding {

    /**
     * Maps view ids to binding slots for views that have no binding tag. Here the scroll view
     * lands in slot 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.scrollView, 7);
    }

    public final TextView titleText;
    public final ImageView iconImage;
    public final TextView countDownText;
    public final TextView descriptionText;
    public final Button nextButton;
    private long mDirtyFlags = -1L;

    public ActivityDeviceAddRemoteBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots: index 0 is the root, indices 1 to 6 are the tagged views, and index 7 is
        // the scroll view found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityDeviceAddRemoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observed slots: 0 model, 1 title, 2 icon, 3 in-progress, 4 countdown, 5
        // description, 6 step.
        super(bindingComponent, root, 7
                , (ImageView) bindings[3]
                , (NestedScrollView) bindings[7]);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.iconImage = (ImageView) bindings[2];
        this.iconImage.setTag(null);
        // The progress image was assigned in the superclass from bindings[3], so only its tag is
        // cleared here. The scroll view is found by id and keeps its tag.
        this.moreProgress.setTag(null);
        this.countDownText = (TextView) bindings[4];
        this.countDownText.setTag(null);
        this.descriptionText = (TextView) bindings[5];
        this.descriptionText.setTag(null);
        this.nextButton = (Button) bindings[6];
        this.nextButton.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 sits above the seven field bits and is part of every mask in executeBindings,
            // so it forces a full refresh.
            mDirtyFlags = 0x80L;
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
            setModel((DeviceAddXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceAddXmlModel model) {
        // Watches the new model in slot 0 and drops the watch on the previous one.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts whole-object changes only, from slots 0 to 6. For example, a step change on slot
        // 6 sets 0x40.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 6) {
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
            // Clears the bits under the lock, so a change during the update sets fresh bits for
            // the next pass.
            mDirtyFlags = 0;
        }
        DeviceAddXmlModel model = this.model;
        // 0x83 combines the full-refresh, title and model bits.
        if ((dirtyFlags & 0x83L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(titleText, value);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            ObservableField<Drawable> field = model != null ? model.getIcon() : null;
            updateRegistration(2, field);
            Drawable value = field != null ? field.get() : null;
            iconImage.setImageDrawable(value);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            ObservableBoolean field = model != null ? model.getInProgress() : null;
            updateRegistration(3, field);
            // A missing model or field counts as not in progress, which hides both the spinner and
            // the countdown.
            boolean value = field != null ? field.get() : false;
            moreProgress.setVisibility(value ? View.VISIBLE : View.GONE);
            countDownText.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            ObservableField<String> field = model != null ? model.getCountDown() : null;
            updateRegistration(4, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(countDownText, value);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            updateRegistration(5, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(descriptionText, value);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            ObservableInt field = model != null ? model.getStep() : null;
            updateRegistration(6, field);
            // A missing step reads as 0. Step 1 labels the button Next, while any other value, 0
            // included, labels it Done.
            int value = field != null ? field.get() : 0;
            nextButton.setText(value == 1 ? R.string.next : R.string.done);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // Re-applied only when the model changes or on a full refresh (0x81), because the
            // listener does not depend on any field bit.
            nextButton.setOnClickListener(model != null ? model.getNextClickListener() : null);
        }
    }
}
