/*
 * Rebinds the whole row from its TimerAddItemXmlModel on every pass, whatever part changed: the
 * name text, the image, the check mark's visibility and the row's click. mDirtyFlags only ever
 * holds bit 0x1, set by invalidateAll, setModel and field changes, so it only tells whether a pass
 * is pending.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Shows the scene's icon and name and, on the one picked, the check mark; a tap on the row goes to
 * the model's click. A model of another kind (device mode) binds nothing.
 */
public class ItemDeviceSceneChooseBindingImpl extends ItemDeviceSceneChooseBinding {

    public final View rowLayout;
    public final ImageView image;
    public final TextView nameText;
    public final ImageView checkImage;
    private long mDirtyFlags = -1L;

    public ItemDeviceSceneChooseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemDeviceSceneChooseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 name, 2 image, 3 checked.
        super(bindingComponent, root, 4);
        this.rowLayout = (View) bindings[0];
        this.image = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.checkImage = (ImageView) bindings[3];
        // Tags of all four mapped views are cleared, the row's included.
        for (Object view : bindings) ((View) view).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        if (variableId != 1) return false;
        // A variable of any other type, null included, is stored as a null model instead of
        // failing the cast. The id is still reported as handled.
        setModel(variable instanceof TimerAddItemXmlModel ? (TimerAddItemXmlModel) variable : null);
        return true;
    }

    @Override
    public void setModel(TimerAddItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        // invalidateAll sets the bit and requests the rebind in one call.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only notifications with field id 0 mark the row dirty. Assigning instead of OR-ing is
        // enough because 0x1 is the only bit.
        if (fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        TimerAddItemXmlModel model = mModel;
        // Each observable is read once and null-guarded. A null model yields null text, a null
        // image source, a hidden check and no click listener.
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<Object> icon = model == null ? null : model.getImage();
        ObservableBoolean checked = model == null ? null : model.getChecked();
        updateRegistration(1, name);
        updateRegistration(2, icon);
        updateRegistration(3, checked);
        TextBindingAdapter.setText(nameText, name == null ? null : name.get());
        ViewBindingAdapterKt.imageUri(image, icon == null ? null : icon.get(), null, null, null, null, null);
        // When unchecked, INVISIBLE rather than GONE keeps the check image's space in the layout.
        checkImage.setVisibility(checked != null && checked.get() ? View.VISIBLE : View.INVISIBLE);
        rowLayout.setOnClickListener(model == null ? null : model.getChildItemClick());
    }
}
