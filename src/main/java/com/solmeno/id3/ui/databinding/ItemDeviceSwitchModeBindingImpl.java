/*
 * Binds a DeviceSwitchModeItemXmlModel to a mode row: the title text, the check image drawable,
 * the divider's visibility and the row's click listener. Bits in mDirtyFlags track what changed
 * (0x1 model, 0x2 title, 0x4 checkIcon, 0x8 showDivider, 0x10 full refresh). executeBindings takes
 * them under the lock and rebinds only the matching views, registering each observable again as it
 * reads it.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSwitchModeItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout item_device_switch_mode: a switch mode, checked when it is the device's.
 */
public class ItemDeviceSwitchModeBindingImpl extends ItemDeviceSwitchModeBinding {

    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final ImageView checkImage;
    public final View divider;
    /**
     * Holds every bit until the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceSwitchModeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemDeviceSwitchModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.checkImage = (ImageView) bindings[2];
        this.checkImage.setTag(null);
        this.divider = (View) bindings[3];
        this.divider.setTag(null);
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
            setModel((DeviceSwitchModeItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceSwitchModeItemXmlModel model) {
        // Registering the model under local id 0 lets its own notifications set bit 0x1 through
        // onFieldChange.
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
        // Ids 0 to 3 are the ones this class registers. Any other id, or a nonzero field id,
        // returns false and brings no rebind.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceSwitchModeItemXmlModel model = mModel;
        // 0x13 is 0x10|0x2|0x1. For example, flags 0x4 from a check icon change skip the title.
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(titleText, value);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableField<Drawable> field = model != null ? model.getCheckIcon() : null;
            updateRegistration(2, field);
            // The drawable is set as it is, so a null model or field clears the check image.
            Drawable value = field != null ? field.get() : null;
            checkImage.setImageDrawable(value);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableBoolean field = model != null ? model.getShowDivider() : null;
            updateRegistration(3, field);
            boolean value = field != null ? field.get() : false;
            // A null model or field reads as false, which hides the divider with GONE.
            divider.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The click is a plain getter, not an observable, so only a new model or a full
            // refresh (0x11) rebinds the listener.
            rootLayout.setOnClickListener(model != null ? model.getItemClick() : null);
        }
    }
}
