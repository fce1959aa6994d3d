/*
 * Shows one Wi-Fi entry from its WifiItemXmlModel. executeBindings copies the icon field into the
 * image view and the name field into the text view, and sets the model's click listener on the
 * whole row. setModel watches the model as local field 0, and the bind watches the icon and name
 * fields as 1 and 2. Setting any of them marks the row dirty and redoes all three.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.solmeno.id3.ui.module.hub.xmlmodel.WifiItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds WifiItemXmlModel to a Wi-Fi row: the signal icon, the name, and the row's click.
 */
public class ItemWifiBindingImpl extends ItemWifiBinding {

    private final ImageView iconView;
    private final TextView nameView;

    private long mDirtyFlags = -1L;

    public ItemWifiBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemWifiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3);
        iconView = (ImageView) bindings[1];
        nameView = (TextView) bindings[2];
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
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
            setModel((WifiItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(WifiItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any notification, whatever its fieldId, marks the row dirty.
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        WifiItemXmlModel model = mModel;
        // With no model nothing is written, so the row keeps what it last showed.
        if (model == null) {
            return;
        }
        updateRegistration(1, model.getIcon());
        iconView.setImageDrawable(model.getIcon().get());
        updateRegistration(2, model.getName());
        TextBindingAdapter.setText(nameView, model.getName().get());
        // The listener is read on each bind and is not observed, so a new one in the model takes
        // effect only on the next rebind.
        getRoot().setOnClickListener(model.getItemClick());
    }
}
