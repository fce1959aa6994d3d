/*
 * Binds a DeviceManageItemXmlModel to a device row: the logo image, the name text, the visibility
 * of the drag handle and the divider, and the row's click and long-click listeners. Each
 * observable has its own dirty bit (0x1 model, 0x2 logo, 0x4 name, 0x8 showOrder, 0x10
 * showDivider, 0x20 full refresh). setModel and onFieldChange set these bits and executeBindings
 * clears them, so only the parts touched since the last pass are rebound.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout item_device_manager: a device's row in the device list, with its drag handle.
 */
public class ItemDeviceManagerBindingImpl extends ItemDeviceManagerBinding {

    public final LinearLayout rootLayout;
    public final ImageView logoImage;
    public final TextView nameText;
    public final View divider;
    private long mDirtyFlags = -1L;

    public ItemDeviceManagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemDeviceManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The drag view from mapped slot 3 is stored by the base class, so it is tagged below
        // through this.drag. The 5 is the local field count: the model plus four observables.
        super(bindingComponent, root, 5
                , (ImageView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.drag.setTag(null);
        this.divider = (View) bindings[4];
        this.divider.setTag(null);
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
            setModel((DeviceManageItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceManageItemXmlModel model) {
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
        // Local ids 0 to 4 match the updateRegistration ids used in executeBindings. Any other id,
        // or a nonzero field id, is ignored.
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
        DeviceManageItemXmlModel model = mModel;
        // 0x23 is 0x20|0x2|0x1. A logo change alone (0x2) rebinds only the image and leaves the
        // name, handle and divider untouched.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableField<Object> field = model != null ? model.getLogo() : null;
            updateRegistration(1, field);
            Object value = field != null ? field.get() : null;
            // Only the logo value is passed to imageUri; its other five arguments are null.
            ViewBindingAdapterKt.imageUri(logoImage, value, null, null, null, null, null);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getName() : null;
            updateRegistration(2, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(nameText, value);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableBoolean field = model != null ? model.getShowOrder() : null;
            updateRegistration(3, field);
            // A null model or field reads as false, so the drag handle is GONE and takes no space.
            boolean value = field != null ? field.get() : false;
            drag.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableBoolean field = model != null ? model.getShowDivider() : null;
            updateRegistration(4, field);
            boolean value = field != null ? field.get() : false;
            divider.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        // 0x21 holds no field bit. The listeners are plain getters, not observables, so they
        // change only with a new model or a full refresh.
        if ((dirtyFlags & 0x21L) != 0) {
            rootLayout.setOnClickListener(model != null ? model.getSettingClick() : null);
            rootLayout.setOnLongClickListener(model != null ? model.getOrderClick() : null);
        }
    }
}
