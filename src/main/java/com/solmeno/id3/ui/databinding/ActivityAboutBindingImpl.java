/*
 * Keeps the About screen's views in step with an AboutXmlModel through a bit mask. setModel,
 * invalidateAll and observed field changes set bits. executeBindings takes and clears the mask in
 * one step, then refreshes only the views whose bits are set. A change reported on observable slot
 * n sets bit 1 << n.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.module.user.xmlmodel.AboutXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds AboutXmlModel: "version (code)", the user code, and the logo and policy clicks. Dirty
 * bits: 0x1 the model, 0x2 versionName, 0x4 versionCode, 0x8 userCode, 0x10 everything.
 */
public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    public final ImageView logoImage;
    public final TextView versionText;
    public final TextView userCodeText;
    public final TextView privacyText;
    public final TextView termsText;
    /**
     * Any nonzero value means a rebind is pending. The constructor's invalidateAll replaces this
     * value with 0x10.
     */
    public long mDirtyFlags = -1L;

    public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six views are mapped from the layout; the fields use indices 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 matches the observable slots 0 to 3 that updateRegistration uses.
        super(bindingComponent, root, 4);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.logoImage = (ImageView) bindings[1];
        this.versionText = (TextView) bindings[2];
        this.userCodeText = (TextView) bindings[3];
        this.privacyText = (TextView) bindings[4];
        this.termsText = (TextView) bindings[5];
        setRootTag(root);
        // Makes the first pass of executeBindings write every view, even while the model is still
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The mask is assigned rather than or-ed. Bit 0x10 is part of every mask tested in
            // executeBindings, so it covers all of them.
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
        // 1 is the model variable's id. Any other id returns false, which tells the caller the
        // variable was not set.
        if (1 == variableId) {
            setModel((AboutXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(AboutXmlModel model) {
        // Registering slot 0 moves the observer from the old model to the new one, so whole-model
        // changes reach onFieldChange.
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
        // Only whole-object changes (fieldId 0) on slots 0 to 3 count. Example: a change to
        // versionCode arrives on slot 2 and sets bit 0x4.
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
            // Taking and clearing the flags under the lock means a change that arrives during the
            // update marks a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AboutXmlModel model = mModel;
        // 0x17 covers the model, versionName, versionCode and the full-invalidate bit. A change to
        // userCode alone therefore skips this branch.
        if ((dirtyFlags & 0x17L) != 0) {
            ObservableField<String> name = model != null ? model.getVersionName() : null;
            ObservableInt code = model != null ? model.getVersionCode() : null;
            // Registering the current fields, or null, on each pass moves the listening to
            // whichever ObservableField and ObservableInt the model now returns.
            updateRegistration(1, name);
            updateRegistration(2, code);
            // The text stays null until both fields exist. The string resource then receives the
            // name first and the code second.
            TextBindingAdapter.setText(versionText, name == null || code == null ? null
                    : versionText.getContext().getString(com.smarthome.app.amigoconnect.R.string.version_format, name.get(), code.get()));
        }
        // 0x19 covers the model, userCode and the full-invalidate bit.
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> field = model != null ? model.getUserCode() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(userCodeText, field != null ? field.get() : null);
        }
        // 0x11 rebinds the listeners only for a new model or a full invalidation, since they are
        // plain values rather than observable fields.
        if ((dirtyFlags & 0x11L) != 0) {
            logoImage.setOnClickListener(model != null ? model.getLogoClick() : null);
            privacyText.setOnClickListener(model != null ? model.getPrivacyClick() : null);
            termsText.setOnClickListener(model != null ? model.getTermsClick() : null);
        }
    }
}
