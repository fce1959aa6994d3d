/*
 * Binds one DeviceExistItemXmlModel to a device row using per-field dirty bits. Each of the
 * model's eight observables has its own local field id and bit, and executeBindings updates a view
 * only when its bit, the model's bit or the invalidate-all bit is set. The position and bottom
 * position go to the same seek bar as its first and second progress. The row's click listener
 * comes straight from the model and is reapplied only with a new model or a full invalidation.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceExistItemXmlModel;
import com.solmeno.id3.ui.view.DeviceSeekBar;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout item_device_exist_child: a device to pick, with its check and, for a rule, its position bar.
 */
public class ItemDeviceExistChildBindingImpl extends ItemDeviceExistChildBinding {

    public final LinearLayout itemLayout;
    public final ImageView image;
    public final TextView nameText;
    public final CheckBox checkBox;
    public final LinearLayout statusLayout;
    public final TextView statusText;
    public final View divider;
    /**
     * Bit n stands for local field n (0 the model, 1 to 8 its observables), and bit 9, 0x200,
     * marks a full rebind. The value is -1 until the constructor's invalidateAll sets it to 0x200.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceExistChildBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots, all tagged: 0 the root and 1 to 8 the row's views, with the seek bar at 7
        // handed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, null));
    }

    private ItemDeviceExistChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nine local fields: the model and its eight observables.
        super(bindingComponent, root, 9
                , (DeviceSeekBar) bindings[7]);
        this.itemLayout = (LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.image = (ImageView) bindings[2];
        this.image.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.checkBox = (CheckBox) bindings[4];
        this.checkBox.setTag(null);
        this.statusLayout = (LinearLayout) bindings[5];
        this.statusLayout.setTag(null);
        this.statusText = (TextView) bindings[6];
        this.statusText.setTag(null);
        this.seekBar.setTag(null);
        this.divider = (View) bindings[8];
        this.divider.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, which is enough because every mask below includes 0x200.
            mDirtyFlags = 0x200L;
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
            setModel((DeviceExistItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceExistItemXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // Bit 0 is in every mask, so a new model rebinds all views and re-registers all eight
            // fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only fieldId 0 from one of the nine known local ids. For example, a change on
        // local field 3, the checked flag, sets 0x8.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 8) {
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
            // Reading and clearing the flags together under the lock means a change that arrives
            // during the pass sets a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceExistItemXmlModel model = mModel;
        // Each mask is the field's own bit plus 0x1 for the model and 0x200 for a full rebind.
        if ((dirtyFlags & 0x203L) != 0) {
            ObservableField<Object> field = model != null ? model.getImage() : null;
            updateRegistration(1, field);
            Object value = field != null ? field.get() : null;
            ViewBindingAdapterKt.imageUri(image, value, null, null, null, null, null);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            ObservableField<String> field = model != null ? model.getName() : null;
            updateRegistration(2, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(nameText, value);
        }
        // For example, with flags 0x8, 0x209 & 0x8 is nonzero so the check box updates, while
        // 0x203 & 0x8 is 0 so the image is skipped.
        if ((dirtyFlags & 0x209L) != 0) {
            ObservableBoolean field = model != null ? model.getChecked() : null;
            updateRegistration(3, field);
            // A null model or field leaves the box unchecked.
            boolean value = field != null ? field.get() : false;
            checkBox.setChecked(value);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            ObservableBoolean field = model != null ? model.getShowStatus() : null;
            updateRegistration(4, field);
            boolean value = field != null ? field.get() : false;
            // GONE, so a hidden status row takes no space.
            statusLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x221L) != 0) {
            ObservableField<String> field = model != null ? model.getStatusText() : null;
            updateRegistration(5, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(statusText, value);
        }
        if ((dirtyFlags & 0x241L) != 0) {
            ObservableInt field = model != null ? model.getPosition() : null;
            updateRegistration(6, field);
            int value = field != null ? field.get() : 0;
            seekBar.setProgress(value);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            ObservableInt field = model != null ? model.getBottomPosition() : null;
            updateRegistration(7, field);
            int value = field != null ? field.get() : 0;
            // The same bar takes the bottom position as its second progress; with no field, both
            // progresses end at 0.
            seekBar.setSecondProgress(value);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            ObservableBoolean field = model != null ? model.getShowDivider() : null;
            updateRegistration(8, field);
            boolean value = field != null ? field.get() : false;
            divider.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        // Mask 0x201 only, because the listener is not observable: it changes just with a new
        // model or a full invalidation.
        if ((dirtyFlags & 0x201L) != 0) {
            itemLayout.setOnClickListener(model != null ? model.getChildItemClick() : null);
        }
    }
}
