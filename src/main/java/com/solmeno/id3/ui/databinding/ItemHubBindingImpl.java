/*
 * Keeps a hub row in step with its HubItemXmlModel. setModel or setVariable stores the model and
 * marks the binding dirty, and a change reported by the model or by one of its four observed
 * fields sets the same bit. executeBindings then clears the bit and rewrites every view from the
 * current values. Local slot 0 holds the model; slots 1 to 4 hold the icon, the title, the
 * firmware badge flag and the divider flag.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.solmeno.id3.ui.module.hub.xmlmodel.HubItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds HubItemXmlModel to a hub row: the icon (a drawable resource id or a drawable), the name,
 * the firmware update badge, the divider, and the click that opens the hub's settings.
 */
public class ItemHubBindingImpl extends ItemHubBinding {

    private final ImageView iconView;
    private final TextView titleView;
    private final View badgeView;
    private final View dividerView;

    /**
     * A single bit 1 means "rebind"; -1 lasts only until the constructor's invalidateAll sets it
     * to 1.
     */
    private long mDirtyFlags = -1L;

    public ItemHubBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5);
        iconView = (ImageView) bindings[1];
        titleView = (TextView) bindings[2];
        badgeView = (View) bindings[3];
        dividerView = (View) bindings[4];
        // Clears the tag of each mapped view, the root included, before setRootTag stores the
        // binding on the root.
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
            setModel((HubItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(HubItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    /**
     * A change from any slot, whatever its field id, sets the dirty bit; returning true lets the
     * base class schedule the rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        HubItemXmlModel model = mModel;
        // With no model the views keep whatever they last showed.
        if (model == null) {
            return;
        }
        updateRegistration(1, model.getIcon());
        Object icon = model.getIcon().get();
        // The icon field may hold a resource id or a Drawable: an Integer goes to
        // setImageResource, a Drawable is set directly, and any other value or null clears the
        // image.
        if (icon instanceof Integer) {
            iconView.setImageResource((Integer) icon);
        } else {
            iconView.setImageDrawable(icon instanceof Drawable ? (Drawable) icon : null);
        }
        updateRegistration(2, model.getTitle());
        TextBindingAdapter.setText(titleView, model.getTitle().get());
        updateRegistration(3, model.getShowFirmwareUpdate());
        badgeView.setVisibility(model.getShowFirmwareUpdate().get() ? View.VISIBLE : View.GONE);
        updateRegistration(4, model.getShowDivider());
        dividerView.setVisibility(model.getShowDivider().get() ? View.VISIBLE : View.GONE);
        getRoot().setOnClickListener(model.getSettingClick());
    }
}
