package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.module.home.xmlmodel.AddDeviceXmlModel;

/**
 * Binds AddDeviceXmlModel to the row: the type's icon and name, and the row's click. The model
 * (local field 0) and its two fields (1, 2) are watched; any change rebinds the whole row.
 */
public class ItemAddDeviceBindingImpl extends ItemAddDeviceBinding {

    private final View mboundView0;
    private final ImageView mboundView1;
    private final TextView mboundView2;
    private long mDirtyFlags = -1L;

    public ItemAddDeviceBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemAddDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        mboundView0 = (View) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (ImageView) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (TextView) bindings[2];
        mboundView2.setTag(null);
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
    public void setModel(AddDeviceXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((AddDeviceXmlModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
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
        AddDeviceXmlModel model = mModel;
        ObservableField<String> name = model == null ? null : model.getNameField();
        ObservableInt uri = model == null ? null : model.getUriField();
        updateRegistration(1, name);
        updateRegistration(2, uri);
        mboundView2.setText(name == null ? null : name.get());
        mboundView1.setImageResource(uri == null ? 0 : uri.get());
        mboundView0.setOnClickListener(model == null ? null : model.getItemClick());
    }
}
