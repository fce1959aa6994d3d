/*
 * Binds a SettingXmlModel to the settings screen, using one dirty bit per source so that a rebind
 * redoes only what changed. The model and its three observables (name, icon, clientInfo) each own
 * a bit, set by setModel or onFieldChange. executeBindings takes the mask and clears it under the
 * lock, then runs only the blocks whose mask meets a pending bit. Every mask also includes the
 * model bit and the 0x10 bit from invalidateAll, so a new model or a full invalidate refreshes
 * everything.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.user.xmlmodel.SettingXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds SettingXmlModel to the settings: the user's picture (round) and name, the version, and
 * the rows' clicks. Dirty bits: 0x1 the model, 0x2 name, 0x4 icon, 0x8 clientInfo, 0x10 everything.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    public final ImageView iconImage;
    public final LinearLayout nameRow;
    public final TextView nameText;
    public final TextView changePasswordText;
    public final TextView permissionText;
    public final TextView feedbackText;
    public final LinearLayout checkUpdateRow;
    public final TextView versionText;
    public final TextView reportText;
    public final TextView aboutText;
    public final Button signOutButton;
    public final TextView cancellationText;
    /**
     * Starts at -1 so every mask matches until the first executeBindings; after that,
     * invalidateAll sets 0x10, which every block's mask includes.
     */
    public long mDirtyFlags = -1L;

    public ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, null));
    }

    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields: 0 the model, 1 name, 2 icon and 3 clientInfo, matching the slots
        // passed to updateRegistration.
        super(bindingComponent, root, 4);
        // Clears the binding tag on every one of the 13 mapped views, slot 0 included.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.iconImage = (ImageView) bindings[1];
        this.nameRow = (LinearLayout) bindings[2];
        this.nameText = (TextView) bindings[3];
        this.changePasswordText = (TextView) bindings[4];
        this.permissionText = (TextView) bindings[5];
        this.feedbackText = (TextView) bindings[6];
        this.checkUpdateRow = (LinearLayout) bindings[7];
        this.versionText = (TextView) bindings[8];
        this.reportText = (TextView) bindings[9];
        this.aboutText = (TextView) bindings[10];
        this.signOutButton = (Button) bindings[11];
        this.cancellationText = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (1 == variableId) {
            setModel((SettingXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SettingXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Only the model bit is added, not 0x10, but every block's mask includes 0x1, so all
        // blocks run again.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (fieldId 0) on local fields 0 to 3 count, and localFieldId
        // maps straight to its bit; for example, the icon field (2) gives 1 << 2 = 0x4.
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
        // Because the mask is copied and cleared under the lock, a change that arrives during the
        // rebind sets fresh bits and is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingXmlModel model = mModel;
        // 0x13 is the model, name and full bits. A name change sets 0x2, which matches here but
        // not the icon mask 0x15 or the clientInfo mask 0x19, so only the name text is reset.
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableField<String> field = model != null ? model.getName() : null;
            updateRegistration(1, field);
            TextBindingAdapter.setText(nameText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableField<String> field = model != null ? model.getIcon() : null;
            updateRegistration(2, field);
            // The ic_user drawable is resolved from the image view's own context each time this
            // block runs.
            ViewBindingAdapterKt.imageUri(iconImage, field != null ? field.get() : null,
                    AppCompatResources.getDrawable(iconImage.getContext(), R.drawable.ic_user), Boolean.TRUE, null, null, null);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> field = model != null ? model.getClientInfo() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(versionText, field != null ? field.get() : null);
        }
        // Listeners depend only on the model, so they are rewired only for a new model or a full
        // invalidate (0x11), never for a field change.
        if ((dirtyFlags & 0x11L) != 0) {
            iconImage.setOnClickListener(model != null ? model.getIconClick() : null);
            nameRow.setOnClickListener(model != null ? model.getNameClick() : null);
            changePasswordText.setOnClickListener(model != null ? model.getChangePasswordClick() : null);
            permissionText.setOnClickListener(model != null ? model.getPermissionClick() : null);
            feedbackText.setOnClickListener(model != null ? model.getFeedbackClick() : null);
            checkUpdateRow.setOnClickListener(model != null ? model.getCheckUpdateClick() : null);
            reportText.setOnClickListener(model != null ? model.getReportClick() : null);
            aboutText.setOnClickListener(model != null ? model.getAboutClick() : null);
            signOutButton.setOnClickListener(model != null ? model.getSignOutClick() : null);
            cancellationText.setOnClickListener(model != null ? model.getCancellationClick() : null);
        }
    }
}
