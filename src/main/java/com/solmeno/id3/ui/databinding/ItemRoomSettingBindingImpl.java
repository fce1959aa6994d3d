/*
 * Rebinds a device row in one pass whenever the model or one of its three watched fields changes.
 * A single dirty flag is set by setModel, invalidateAll and field changes, and executeBindings
 * clears it before reading the fields again. The row root gets no click here; only the remove text
 * carries the model's delete listener.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds RoomSettingItemXmlModel to layout item_room_setting; any change of the model or of a field it shows rebinds the views.
 */
public class ItemRoomSettingBindingImpl extends ItemRoomSettingBinding {
    private long mDirtyFlags = -1L;

    public ItemRoomSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five views are found: the root at 0, then icon, name, remove text and divider at 1 to 4.
        // Four slots watch the model and three of its fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemRoomSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (View) bindings[4]);
        ((View) bindings[0]).setTag(null);
        iconImage.setTag(null);
        nameText.setTag(null);
        removeText.setTag(null);
        divider.setTag(null);
        setRootTag(root);
        // Marks the row dirty and schedules a first pass, so the row is filled once even if
        // setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
            setModel((RoomSettingItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(RoomSettingItemXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Property id 0 comes from observable field changes; any other id leaves the row as it is.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        RoomSettingItemXmlModel model = mModel;
        ObservableField<Object> icon = model != null ? model.getDeviceIcon() : null;
        ObservableField<String> name = model != null ? model.getDeviceName() : null;
        ObservableBoolean showDivider = model != null ? model.getShowDivider() : null;
        // Registering again on each pass moves the listeners to the current model's fields; a null
        // model clears slots 1 to 3.
        updateRegistration(1, icon);
        updateRegistration(2, name);
        updateRegistration(3, showDivider);
        ViewBindingAdapterKt.imageUri(iconImage, icon != null ? icon.get() : null, null, null, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        // Example: showDivider true shows the divider; false, a null field or a null model sets it
        // GONE, which also frees its space.
        divider.setVisibility(showDivider != null && showDivider.get() ? View.VISIBLE : View.GONE);
        removeText.setOnClickListener(model != null ? model.getDeleteClick() : null);
    }
}
