/*
 * Keeps one dirty flag. setModel, invalidateAll and any change of a watched field set it, and
 * executeBindings clears it, then reads the model and its four observable fields again. On each
 * pass those fields are registered in slots 1 to 4, so a new model's fields take over the
 * listeners from the old ones. Logo, name, check icon, divider visibility and the row click then
 * go to the views. A null model binds as empty: no image, no text, no icon, the divider gone and
 * no click listener.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomChooseItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds RoomChooseItemXmlModel to layout item_room_choose; any change of the model or of a field it shows rebinds the views.
 */
public class ItemRoomChooseBindingImpl extends ItemRoomChooseBinding {
    /**
     * Starts with all bits set, so the row counts as pending until the first pass. After that only
     * zero versus non-zero matters, because every change sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public ItemRoomChooseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five views are found in the layout: the root at index 0, then logo, name, check and
        // divider at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemRoomChooseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5, (ImageView) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (View) bindings[4]);
        ((View) bindings[0]).setTag(null);
        logoImage.setTag(null);
        nameText.setTag(null);
        checkImage.setTag(null);
        divider.setTag(null);
        setRootTag(root);
        // Marks the row dirty and schedules a first pass, so the views are filled once even before
        // any model is set.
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
            setModel((RoomChooseItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(RoomChooseItemXmlModel model) {
        // Slot 0 watches the model itself. Registering a new model drops the listener on the
        // previous one, and null only unregisters.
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
        // ObservableField and ObservableBoolean report their changes with property id 0, so those
        // changes rebind the row. A change with any other id, such as a named property of the
        // model, is ignored.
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
        RoomChooseItemXmlModel model = mModel;
        ObservableField<Object> logo = model != null ? model.getLogoField() : null;
        ObservableField<String> name = model != null ? model.getNameField() : null;
        ObservableField<Drawable> checkIcon = model != null ? model.getCheckIcon() : null;
        ObservableBoolean showDivider = model != null ? model.getShowDivider() : null;
        updateRegistration(1, logo);
        updateRegistration(2, name);
        updateRegistration(3, checkIcon);
        updateRegistration(4, showDivider);
        ViewBindingAdapterKt.imageUri(logoImage, logo != null ? logo.get() : null, null, null, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        checkImage.setImageDrawable(checkIcon != null ? checkIcon.get() : null);
        divider.setVisibility(showDivider != null && showDivider.get() ? View.VISIBLE : View.GONE);
        getRoot().setOnClickListener(model != null ? model.getItemClick() : null);
    }
}
