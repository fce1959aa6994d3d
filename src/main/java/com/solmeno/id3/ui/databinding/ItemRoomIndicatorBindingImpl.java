/*
 * Binds a room tab with one dirty flag: setModel, invalidateAll or a change of a watched field
 * marks it. executeBindings then reads the model's logo, name and selected fields again, registers
 * them in slots 1 to 3 and writes them to the views. Selection sets the root's selected state, its
 * alpha and the name colour in the same pass, so the tab never shows part of one state and part of
 * the other.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomIndicatorXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds RoomIndicatorXmlModel to layout item_room_indicator; any change of the model or of a field it shows rebinds the views.
 */
public class ItemRoomIndicatorBindingImpl extends ItemRoomIndicatorBinding {
    /**
     * All bits are set before the first pass; after that the flag is only ever 0 or 1.
     */
    private long mDirtyFlags = -1L;

    public ItemRoomIndicatorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three views are found: the root at 0, logo at 1 and name at 2. The superclass gets four
        // local field slots, one for the model and three for its fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemRoomIndicatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (ImageView) bindings[1], (TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        logoImage.setTag(null);
        nameText.setTag(null);
        setRootTag(root);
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
            setModel((RoomIndicatorXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(RoomIndicatorXmlModel model) {
        // Slot 0 follows the model; a new model replaces the listener on the old one.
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
        // Field changes arrive with id 0 and mark the whole tab dirty; any other id is ignored.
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
        RoomIndicatorXmlModel model = mModel;
        ObservableField<Object> logo = model != null ? model.getLogo() : null;
        ObservableField<String> name = model != null ? model.getName() : null;
        ObservableBoolean selected = model != null ? model.getSelected() : null;
        // Registering again on each pass moves the listeners to the current model's fields; a null
        // model clears slots 1 to 3.
        updateRegistration(1, logo);
        updateRegistration(2, name);
        updateRegistration(3, selected);
        ViewBindingAdapterKt.imageUri(logoImage, logo != null ? logo.get() : null, null, null, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        // The selected tab shows its room in full colour.
        boolean isSelected = selected != null && selected.get();
        getRoot().setSelected(isSelected);
        getRoot().setAlpha(isSelected ? 1f : 0.5f);
        nameText.setTextColor(isSelected ? Color.BLACK : Color.GRAY);
    }
}
