/*
 * Binds a SignUpXmlModel to a three-step sign-up form. The step value picks which of the e-mail
 * panel, password panel and done text is visible and which word the button shows, while text
 * watchers copy the three inputs back into the model. Each of the five local fields owns a dirty
 * bit, set by onFieldChange or setModel. executeBindings reruns only the blocks whose mask meets
 * the pending bits, and every mask includes the model bit and the invalidateAll bit 0x20.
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

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.login.xmlmodel.SignUpXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds SignUpXmlModel: the e-mail at step 0, the two passwords at step 1 (all typed back into
 * the model), the "account made" text at step 2, the button's word and the three clicks.
 * Dirty bits: 0x1 the model, 0x2 step, 0x4 e-mail, 0x8 password, 0x10 confirmation, 0x20
 * everything.
 */
public class ActivitySignUpBindingImpl extends ActivitySignUpBinding {

    public final LinearLayout mboundView0;
    public final LinearLayout emailLayout;
    public final EditText emailEdit;
    public final LinearLayout passwordLayout;
    public final EditText passwordEdit;
    public final EditText confirmPasswordEdit;
    public final TextView doneText;
    public final Button doneButton;
    public final TextView termsText;
    public final TextView privacyText;
    /**
     * -1 sets every bit, so the first pass runs all blocks.
     */
    public long mDirtyFlags = -1L;

    public ActivitySignUpBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, null));
    }

    private ActivitySignUpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields: 0 the model, 1 step, 2 e-mail, 3 password and 4 confirmation.
        super(bindingComponent, root, 5);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.emailLayout = (LinearLayout) bindings[1];
        this.emailLayout.setTag(null);
        this.emailEdit = (EditText) bindings[2];
        this.emailEdit.setTag(null);
        this.passwordLayout = (LinearLayout) bindings[3];
        this.passwordLayout.setTag(null);
        this.passwordEdit = (EditText) bindings[4];
        this.passwordEdit.setTag(null);
        this.confirmPasswordEdit = (EditText) bindings[5];
        this.confirmPasswordEdit.setTag(null);
        this.doneText = (TextView) bindings[6];
        this.doneText.setTag(null);
        this.doneButton = (Button) bindings[7];
        this.doneButton.setTag(null);
        this.termsText = (TextView) bindings[8];
        this.termsText.setTag(null);
        this.privacyText = (TextView) bindings[9];
        this.privacyText.setTag(null);
        // Each watcher reads mModel when its text changes, so it writes into whichever model is
        // current and does nothing while none is set.
        TextBindingAdapter.setTextWatcher(emailEdit, text -> {
            if (mModel != null) mModel.getEmail().set(text);
        });
        TextBindingAdapter.setTextWatcher(passwordEdit, text -> {
            if (mModel != null) mModel.getPassword().set(text);
        });
        TextBindingAdapter.setTextWatcher(confirmPasswordEdit, text -> {
            if (mModel != null) mModel.getConfirmPassword().set(text);
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            setModel((SignUpXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SignUpXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Adds only the model bit; because every block's mask includes 0x1, a new model refreshes
        // the whole form.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes on local fields 0 to 4 are taken; for example, a step change
        // arrives as local field 1 and sets 1 << 1 = 0x2.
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
        SignUpXmlModel model = mModel;
        // 0x23 is the full, step and model bits.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableInt step = model != null ? model.getStep() : null;
            updateRegistration(1, step);
            // A missing model or step reads as 0, the first step, so the e-mail panel shows.
            int value = step != null ? step.get() : 0;
            // Any step outside 0 to 2 hides all three panels and leaves the button on next; for
            // example, step 2 shows only the done text and switches the button to done.
            emailLayout.setVisibility(value == 0 ? View.VISIBLE : View.GONE);
            passwordLayout.setVisibility(value == 1 ? View.VISIBLE : View.GONE);
            doneText.setVisibility(value == 2 ? View.VISIBLE : View.GONE);
            doneButton.setText(value == 2 ? R.string.done : R.string.next);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getEmail() : null;
            updateRegistration(2, field);
            TextBindingAdapter.setText(emailEdit, field != null ? field.get() : null);
        }
        // 0x29 is the full, password and model bits; typing in the confirmation box (0x10) runs
        // only the 0x31 block below.
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableField<String> field = model != null ? model.getPassword() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(passwordEdit, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableField<String> field = model != null ? model.getConfirmPassword() : null;
            updateRegistration(4, field);
            TextBindingAdapter.setText(confirmPasswordEdit, field != null ? field.get() : null);
        }
        // Clicks depend only on the model, so only the model and full bits (0x21) rewire them.
        if ((dirtyFlags & 0x21L) != 0) {
            doneButton.setOnClickListener(model != null ? model.getDoneClick() : null);
            termsText.setOnClickListener(model != null ? model.getTermsClick() : null);
            privacyText.setOnClickListener(model != null ? model.getPrivacyClick() : null);
        }
    }
}
