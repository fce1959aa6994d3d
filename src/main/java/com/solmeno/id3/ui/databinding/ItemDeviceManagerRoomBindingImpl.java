/*
 * Keeps a room header's name text and arrow rotation in step with a DeviceManageItemXmlModel,
 * reading only its name and expanded observables. Changes mark bits in mDirtyFlags (0x1 model, 0x2
 * name, 0x4 expanded, 0x8 full refresh) and request a rebind. executeBindings swaps the bits out
 * under the lock and rebinds the views whose masks match.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceManageItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binding of layout item_device_manager_room: a room's header in the device list.
 */
public class ItemDeviceManagerRoomBindingImpl extends ItemDeviceManagerRoomBinding {

    public final TextView nameText;
    public final TextView arrowText;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceManagerRoomBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemDeviceManagerRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.arrowText = (TextView) bindings[2];
        this.arrowText.setTag(null);
        ((View) bindings[0]).setTag(null);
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
        // Id 1 is the same variable id that setVariable accepts for the model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Reading and clearing in one synchronized block means a change that lands during binding
        // sets fresh bits and is rebound on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DeviceManageItemXmlModel model = mModel;
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableField<String> field = model != null ? model.getName() : null;
            updateRegistration(1, field);
            String value = field != null ? field.get() : null;
            TextBindingAdapter.setText(nameText, value);
        }
        // 0xd is 0x8|0x4|0x1, so a name change alone (0x2) leaves the arrow as it is.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableBoolean field = model != null ? model.getExpanded() : null;
            updateRegistration(2, field);
            // A null model or field counts as false, giving rotation 0.
            boolean value = field != null ? field.get() : false;
            // The arrow points down while the room's devices are shown.
            arrowText.setRotation(value ? 90f : 0f);
        }
    }
}
