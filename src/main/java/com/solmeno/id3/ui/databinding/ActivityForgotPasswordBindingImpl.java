/*
 * Connects ForgotPasswordXmlModel to a layout with an account panel, a sent-mail text and a done
 * button. A text watcher installed in the constructor copies each edit into the model's account
 * field. executeBindings copies that field back into the edit, shows either the account panel or
 * the sent text according to step, and sets the done click.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.module.login.xmlmodel.ForgotPasswordXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds ForgotPasswordXmlModel: the account field both ways while step is 0, the "mail sent" text
 * once it is 1, and the done click. Dirty bits: 0x1 the model, 0x2 step, 0x4 account, 0x8
 * everything.
 */
public class ActivityForgotPasswordBindingImpl extends ActivityForgotPasswordBinding {

    public final LinearLayout mboundView0;
    public final LinearLayout accountLayout;
    public final EditText accountEdit;
    public final TextView sentText;
    public final Button doneButton;
    public long mDirtyFlags = -1L;

    public ActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.accountLayout = (LinearLayout) bindings[1];
        this.accountLayout.setTag(null);
        this.accountEdit = (EditText) bindings[2];
        this.accountEdit.setTag(null);
        this.sentText = (TextView) bindings[3];
        this.sentText.setTag(null);
        this.doneButton = (Button) bindings[4];
        this.doneButton.setTag(null);
        // The watcher ignores edits while no model is set; with a model, setting account marks bit
        // 0x4, so the next rebind writes the same value back into accountEdit.
        TextBindingAdapter.setTextWatcher(accountEdit, text -> {
            if (mModel != null) mModel.getAccount().set(text);
        });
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
            setModel((ForgotPasswordXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(ForgotPasswordXmlModel model) {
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
        // Only field id 0 for local ids 0 to 2 counts; a step change arrives as local id 1 and
        // sets 1 << 1 = 0x2.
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
        // Taking and zeroing the flags under one lock keeps any change that arrives during the
        // rebind for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ForgotPasswordXmlModel model = mModel;
        // 0xb is the step, model and full-rebind bits, so typing, which sets 0x4, does not touch
        // the panels.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableInt step = model != null ? model.getStep() : null;
            updateRegistration(1, step);
            // Without a model or step field the value is 0, which shows the account panel.
            int value = step != null ? step.get() : 0;
            // The account panel shows only for step 0 and the sent text for every other value, so
            // step 1 or 2 both show the sent text.
            accountLayout.setVisibility(value == 0 ? View.VISIBLE : View.GONE);
            sentText.setVisibility(value == 0 ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> field = model != null ? model.getAccount() : null;
            updateRegistration(2, field);
            TextBindingAdapter.setText(accountEdit, field != null ? field.get() : null);
        }
        // The done listener changes only with the model or on a full rebind, and a null model
        // clears it.
        if ((dirtyFlags & 0x9L) != 0) {
            doneButton.setOnClickListener(model != null ? model.getDoneClick() : null);
        }
    }
}
