package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.module.home.xmlmodel.PictureXmlModel;

/**
 * Binds PictureXmlModel to the cell: the picture and its click. The model (local field 0) and its
 * icon (1) are watched.
 */
public class ItemPictureBindingImpl extends ItemPictureBinding {

    private final ImageView mboundView0;
    private long mDirtyFlags = -1L;

    public ItemPictureBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ItemPictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        mboundView0 = (ImageView) bindings[0];
        mboundView0.setTag(null);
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
    public void setModel(PictureXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((PictureXmlModel) variable);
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
        PictureXmlModel model = mModel;
        ObservableInt icon = model == null ? null : model.getIcon();
        updateRegistration(1, icon);
        mboundView0.setImageResource(icon == null ? 0 : icon.get());
        mboundView0.setOnClickListener(model == null ? null : model.getItemClick());
    }
}
