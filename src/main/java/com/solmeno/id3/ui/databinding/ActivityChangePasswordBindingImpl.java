/*
 * Keeps the change-password views in step with a ChangePasswordXmlModel. setModel and observed
 * field changes set dirty bits, and requestRebind leads to executeBindings, which takes and clears
 * the bits under the lock. It then refreshes only the views whose own bit, the model bit or the
 * full-refresh bit is set. Text watchers write what the user types back into the model's
 * observable fields, and those fields then report a change that sets their own bit again.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.module.user.xmlmodel.ChangePasswordXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds ChangePasswordXmlModel: the old password while verified is 0, then the new one twice, all
 * both ways; Done and Forgot password. Dirty bits: 0x1 the model, 0x2 verified, 0x4 old, 0x8 new,
 * 0x10 confirm, 0x20 everything.
 */
public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {

    public final EditText oldPasswordEdit;
    public final EditText newPasswordEdit;
    public final EditText confirmPasswordEdit;
    public final Button doneButton;
    public final TextView forgotPasswordText;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces that with 0x20.
     * Reads and writes of this field happen under synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: index 0 is the root and indices 1 to 5 are the five bound views, in the order
        // the fields below are assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed slots, whose ids match the dirty bits: 0 model, 1 verified, 2 old, 3 new
        // and 4 confirm password.
        super(bindingComponent, root, 5);
        // Clears the layout's binding tags on every mapped view, the root included, before
        // setRootTag marks the root as belonging to this binding.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.oldPasswordEdit = (EditText) bindings[1];
        this.newPasswordEdit = (EditText) bindings[2];
        this.confirmPasswordEdit = (EditText) bindings[3];
        this.doneButton = (Button) bindings[4];
        this.forgotPasswordText = (TextView) bindings[5];
        // The typed text goes back into the model's fields.
        TextBindingAdapter.setTextWatcher(oldPasswordEdit, text -> {
            // With no model set yet, the typed text is dropped rather than stored.
            if (mModel != null) mModel.getOldPassword().set(text);
        });
        TextBindingAdapter.setTextWatcher(newPasswordEdit, text -> {
            if (mModel != null) mModel.getNewPassword().set(text);
        });
        TextBindingAdapter.setTextWatcher(confirmPasswordEdit, text -> {
            if (mModel != null) mModel.getConfirmPassword().set(text);
        });
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings runs every block below.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR, drops any pending single bits, which is harmless because
            // 0x20 is part of every mask tested in executeBindings.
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
        // Variable id 1 is the model. Any other id returns false, which tells the caller the
        // variable was not taken.
        if (1 == variableId) {
            setModel((ChangePasswordXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(ChangePasswordXmlModel model) {
        // Watching the model in slot 0 means a whole-object change on it sets bit 0x1. Passing
        // null drops the watch on the previous model.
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
        // Counts only whole-object changes (fieldId 0) on slots 0 to 4. The slot id becomes the
        // bit, so a change on slot 3, the new password, sets 1 << 3 = 0x8.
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
            // Takes the bits and clears them in one locked step, so a change that arrives while
            // the views are updating sets fresh bits for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        ChangePasswordXmlModel model = mModel;
        // 0x23 combines full refresh, the verified bit and the model bit, so a new model or a new
        // verified value swaps which fields are shown.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableInt field = model != null ? model.getVerified() : null;
            // Moves the slot-1 watch to the current model's verified field, or drops it when there
            // is no model.
            updateRegistration(1, field);
            // A missing model counts as not verified, so only the old-password field shows. For
            // example, verified set to 1 hides it and shows the two new-password fields.
            boolean verified = field != null && field.get() != 0;
            oldPasswordEdit.setVisibility(verified ? View.GONE : View.VISIBLE);
            newPasswordEdit.setVisibility(verified ? View.VISIBLE : View.GONE);
            confirmPasswordEdit.setVisibility(verified ? View.VISIBLE : View.GONE);
        }
        // Each text block re-registers its slot and pushes the model value into the edit field.
        // With no model, the value passed is null.
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getOldPassword() : null;
            updateRegistration(2, field);
            TextBindingAdapter.setText(oldPasswordEdit, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableField<String> field = model != null ? model.getNewPassword() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(newPasswordEdit, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = model != null ? model.getConfirmPassword() : null;
            updateRegistration(4, field);
            TextBindingAdapter.setText(confirmPasswordEdit, field != null ? field.get() : null);
        }
        // Listeners change only with the model itself, so 0x21 leaves out the field bits.
        if ((dirtyFlags & 0x21L) != 0) {
            doneButton.setOnClickListener(model != null ? model.getDoneClick() : null);
            forgotPasswordText.setOnClickListener(model != null ? model.getForgotPasswordClick() : null);
        }
    }
}
