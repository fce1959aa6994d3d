/*
 * Binds a DeviceOrHubItemXmlModel to a row using a single dirty bit. Any change to the model or
 * its observables marks the whole row, and executeBindings rereads every field and sets every
 * view. Each observable is registered again on every pass under ids 1 to 5, so a later change to
 * any of them brings another full bind.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceOrHubItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds DeviceOrHubItemXmlModel to a device type or hub row: the icon (a drawable resource id or
 * a drawable), the name, the check mark of the chosen row, the arrow, the divider and the click.
 */
public class ItemDeviceOrHubBindingImpl extends ItemDeviceOrHubBinding {

    private final ImageView iconView;
    private final TextView nameView;
    private final View checkView;
    private final View arrowView;
    private final View dividerView;

    /**
     * Only bit 0x1 is used; the initial -1 is replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemDeviceOrHubBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ItemDeviceOrHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6);
        iconView = (ImageView) bindings[1];
        nameView = (TextView) bindings[2];
        checkView = (View) bindings[3];
        arrowView = (View) bindings[4];
        dividerView = (View) bindings[5];
        // Each of the six mapped views, the root included, has its tag cleared.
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
            setModel((DeviceOrHubItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(DeviceOrHubItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        // invalidateAll both sets the single bit and requests the rebind, so no separate flag
        // update is needed here.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither the local id nor the field id is checked, so any notification from a registered
        // observable marks the row dirty again.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        DeviceOrHubItemXmlModel model = mModel;
        // A null model stops here, before any registration or view update.
        if (model == null) {
            return;
        }
        updateRegistration(1, model.getIcon());
        Object icon = model.getIcon().get();
        // An Integer icon goes to setImageResource and a Drawable to setImageDrawable. Any other
        // value, null included, clears the image.
        if (icon instanceof Integer) {
            iconView.setImageResource((Integer) icon);
        } else {
            iconView.setImageDrawable(icon instanceof Drawable ? (Drawable) icon : null);
        }
        updateRegistration(2, model.getName());
        TextBindingAdapter.setText(nameView, model.getName().get());
        updateRegistration(3, model.getChecked());
        // INVISIBLE keeps the check mark's space in the layout, unlike the GONE used for the arrow
        // and the divider.
        checkView.setVisibility(model.getChecked().get() ? View.VISIBLE : View.INVISIBLE);
        updateRegistration(4, model.getShowArrow());
        arrowView.setVisibility(model.getShowArrow().get() ? View.VISIBLE : View.GONE);
        updateRegistration(5, model.getShowDivider());
        dividerView.setVisibility(model.getShowDivider().get() ? View.VISIBLE : View.GONE);
        getRoot().setOnClickListener(model.getChildItemClick());
    }
}
