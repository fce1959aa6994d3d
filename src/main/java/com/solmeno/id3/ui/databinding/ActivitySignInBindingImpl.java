/*
 * Binds a SignInXmlModel to the sign-in form in both directions. executeBindings copies the
 * account and password fields into the edit texts, and text watchers set up in the constructor
 * copy typing back into the model. Dirty bits decide which blocks run again: onFieldChange maps
 * local field 1 or 2 to bit 0x2 or 0x4, and the model bit 0x1 or the full bit 0x8 reruns all three
 * blocks.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.login.xmlmodel.SignInXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds SignInXmlModel to the sign-in form: account and password both ways, and the three clicks.
 * Dirty bits: 0x1 the model, 0x2 account, 0x4 password, 0x8 everything.
 */
public class ActivitySignInBindingImpl extends ActivitySignInBinding {

    /**
     * The root layout sits in slot 0; the constructor only clears its tag.
     */
    public final LinearLayout mboundView0;
    public final EditText accountEdit;
    public final EditText passwordEdit;
    public final Button signInButton;
    public final TextView forgotPasswordText;
    public final TextView getAccountText;
    /**
     * Starts at -1 so the first pass runs every block.
     */
    public long mDirtyFlags = -1L;

    public ActivitySignInBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ActivitySignInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields: 0 the model, 1 account and 2 password.
        super(bindingComponent, root, 3);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.accountEdit = (EditText) bindings[1];
        this.accountEdit.setTag(null);
        this.passwordEdit = (EditText) bindings[2];
        this.passwordEdit.setTag(null);
        this.signInButton = (Button) bindings[3];
        this.signInButton.setTag(null);
        this.forgotPasswordText = (TextView) bindings[4];
        this.forgotPasswordText.setTag(null);
        this.getAccountText = (TextView) bindings[5];
        this.getAccountText.setTag(null);
        // The typed text goes back into the model's fields.
        TextBindingAdapter.setTextWatcher(accountEdit, text -> {
            if (mModel != null) mModel.getAccount().set(text);
        });
        TextBindingAdapter.setTextWatcher(passwordEdit, text -> {
            if (mModel != null) mModel.getPassword().set(text);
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
            setModel((SignInXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SignInXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Tells observers of this binding that its model property (id 1) changed.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field ids above 2 and partial property changes are ignored; for example, the password
        // field (local 2) sets 1 << 2 = 0x4.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SignInXmlModel model = mModel;
        String account = null;
        String password = null;
        // 0xb covers the full, account and model bits, so a password change (0x4) skips this block
        // and leaves the account box alone.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableField<String> field = model != null ? model.getAccount() : null;
            updateRegistration(1, field);
            account = field != null ? field.get() : null;
            TextBindingAdapter.setText(accountEdit, account);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> field = model != null ? model.getPassword() : null;
            updateRegistration(2, field);
            password = field != null ? field.get() : null;
            TextBindingAdapter.setText(passwordEdit, password);
        }
        // Clicks follow only the model and full bits (0x9), so typing never rewires them.
        if ((dirtyFlags & 0x9L) != 0) {
            signInButton.setOnClickListener(model != null ? model.getSignInClick() : null);
            forgotPasswordText.setOnClickListener(model != null ? model.getForgotPasswordClick() : null);
            getAccountText.setOnClickListener(model != null ? model.getGetAccountClick() : null);
        }
    }
}
