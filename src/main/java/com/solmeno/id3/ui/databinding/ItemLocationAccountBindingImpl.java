/*
 * Rebinds an account row when the model is replaced or one of its observed parts changes. The
 * model uses local slot 0, its logo slot 1 and its name slot 2. Each path sets the single dirty
 * bit, and executeBindings clears it and rewrites the logo, the name and the delete click from the
 * current values, accepting a null model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationAccountItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds LocationAccountItemXmlModel to layout item_location_account; any change of the model or of a field it shows rebinds the views.
 */
public class ItemLocationAccountBindingImpl extends ItemLocationAccountBinding {
    private long mDirtyFlags = -1L;

    public ItemLocationAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemLocationAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 of the mapped array is the root; slots 1 to 3 are the logo, name and delete
        // views, and 3 is the local field count.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        logoImage.setTag(null);
        nameText.setTag(null);
        deleteText.setTag(null);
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
            setModel((LocationAccountItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(LocationAccountItemXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Variable 1 is the model, so observers of this binding hear that the model changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Only a whole-object change (field id 0, what ObservableField reports on set) marks the row
     * dirty; other property ids are ignored and return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        LocationAccountItemXmlModel model = mModel;
        // A null model leaves both fields null, which unregisters slots 1 and 2 and binds empty
        // values.
        ObservableField<Object> logo = model != null ? model.getLogo() : null;
        ObservableField<String> name = model != null ? model.getName() : null;
        updateRegistration(1, logo);
        updateRegistration(2, name);
        ViewBindingAdapterKt.imageUri(logoImage, logo != null ? logo.get() : null, null, true, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        deleteText.setOnClickListener(model != null ? model.getDeleteClick() : null);
    }
}
