/*
 * Any change of the model or of its four watched fields marks the row dirty, and executeBindings
 * rebinds everything at once. Logo and name are filled, editable shows or hides the settings text
 * and drag handle, and showDivider controls the divider. The settings tap and the drag long-press
 * then go to the model's listeners. These listeners are attached whatever the views' visibility; a
 * gone view simply gets no touches. A null model binds as an empty row with both controls visible
 * and no listeners.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomManageItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds RoomManageItemXmlModel to layout item_room_manager; any change of the model or of a field it shows rebinds the views.
 */
public class ItemRoomManagerBindingImpl extends ItemRoomManagerBinding {
    private long mDirtyFlags = -1L;

    public ItemRoomManagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six views are found: the root at 0, then logo, name, settings text, drag handle and
        // divider at 1 to 5. Five slots are watched: the model and four of its fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ItemRoomManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (ImageView) bindings[4], (View) bindings[5]);
        ((View) bindings[0]).setTag(null);
        logoImage.setTag(null);
        nameText.setTag(null);
        settingText.setTag(null);
        drag.setTag(null);
        divider.setTag(null);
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
            setModel((RoomManageItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(RoomManageItemXmlModel model) {
        // Slot 0 follows the model; a new model replaces the listener on the previous one.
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
        // Only id 0 changes, which observable fields send, mark the row dirty.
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
        RoomManageItemXmlModel model = mModel;
        ObservableField<Object> logo = model != null ? model.getLogo() : null;
        ObservableField<String> name = model != null ? model.getName() : null;
        ObservableBoolean editable = model != null ? model.getEditable() : null;
        ObservableBoolean showDivider = model != null ? model.getShowDivider() : null;
        updateRegistration(1, logo);
        updateRegistration(2, name);
        updateRegistration(3, editable);
        updateRegistration(4, showDivider);
        ViewBindingAdapterKt.imageUri(logoImage, logo != null ? logo.get() : null, null, null, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        // editable is set for a shared home, whose rows can be neither changed nor moved.
        boolean shared = editable != null && editable.get();
        settingText.setVisibility(shared ? View.GONE : View.VISIBLE);
        drag.setVisibility(shared ? View.GONE : View.VISIBLE);
        divider.setVisibility(showDivider != null && showDivider.get() ? View.VISIBLE : View.GONE);
        settingText.setOnClickListener(model != null ? model.getSettingClick() : null);
        // A long-press on the handle goes to getOrderClick; the listener's boolean result decides
        // whether the press is consumed.
        drag.setOnLongClickListener(model != null ? model.getOrderClick() : null);
    }
}
