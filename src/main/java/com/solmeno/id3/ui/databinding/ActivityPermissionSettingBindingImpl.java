/*
 * Shows a PermissionSettingXmlModel in two text views and a switch, and writes the switch's
 * checked state back into the model. setModel and field notifications only set dirty bits and ask
 * for a rebind. executeBindings later takes and clears the bits under the lock, then refreshes
 * only the views whose mask matches, re-registering each observable it reads. Registration slot n
 * matches bit 1 << n, so slot 3 (checked) maps to 0x8.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.user.xmlmodel.PermissionSettingXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds PermissionSettingXmlModel: title, description, and the switch (checked both ways, shown
 * by switchVisible, and its click). Dirty bits: 0x1 the model, 0x2 title, 0x4 description,
 * 0x8 checked, 0x10 switchVisible, 0x20 everything.
 */
public class ActivityPermissionSettingBindingImpl extends ActivityPermissionSettingBinding {

    public final TextView titleText;
    public final SwitchCompat permissionSwitch;
    public final TextView descriptionText;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x20 before any binding
     * runs; every read and write is guarded by this.
     */
    public long mDirtyFlags = -1L;

    public ActivityPermissionSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings gathers the layout's four tagged views into an array, and the private
        // constructor unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ActivityPermissionSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observable slots: 0 for the model and 1 to 4 for the fields that executeBindings
        // registers.
        super(bindingComponent, root, 5);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.titleText = (TextView) bindings[1];
        this.permissionSwitch = (SwitchCompat) bindings[2];
        this.descriptionText = (TextView) bindings[3];
        // The switch's state goes back into the model before its click listener runs.
        permissionSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // With no model the toggle is not stored. With a model, set notifies slot 3, and the
            // next executeBindings finds the switch already matching.
            if (mModel != null) mModel.getChecked().set(isChecked);
        });
        setRootTag(root);
        // The first pass therefore binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask in executeBindings, so this refreshes all five outputs.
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
            setModel((PermissionSettingXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(PermissionSettingXmlModel model) {
        // Moves slot 0's listener from the previous model to this one; a null model leaves the
        // slot empty.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new model rebinds every view and re-registers all of
            // its fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-field notifications (fieldId 0) from slots 0 to 4 count; for example, the
        // description field in slot 2 sets 1 << 2 = 0x4.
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
            // Reading and zeroing the flags in one locked step keeps any change that arrives
            // during the pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PermissionSettingXmlModel model = mModel;
        // Mask 0x23 covers the title bit, the model bit and the catch-all; a title-only change
        // (0x2) runs this block and skips the others.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            TextBindingAdapter.setText(titleText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            updateRegistration(2, field);
            TextBindingAdapter.setText(descriptionText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableBoolean field = model != null ? model.getChecked() : null;
            updateRegistration(3, field);
            boolean checked = field != null && field.get();
            // Comparing first skips setChecked when the switch already shows the value, as after
            // the user's own toggle has reached the model.
            if (permissionSwitch.isChecked() != checked) permissionSwitch.setChecked(checked);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableBoolean field = model != null ? model.getSwitchVisible() : null;
            updateRegistration(4, field);
            // A null model or field hides the switch with GONE, so it takes no space.
            permissionSwitch.setVisibility(field != null && field.get() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The click handler is read from the model, not observed, so only a model change or a
            // full rebind resets it.
            permissionSwitch.setOnClickListener(model != null ? model.getSwitchClick() : null);
        }
    }
}
