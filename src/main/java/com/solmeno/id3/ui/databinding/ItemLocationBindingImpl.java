/*
 * Keeps a home-list row in step with LocationItemXmlModel. The model sits in local slot 0 and its
 * name, update, selected and divider observables in slots 1 to 4. Replacing the model, or a
 * whole-object change of any watched value, sets the one dirty bit. executeBindings then rewrites
 * every view, showing each absent value as null text, a hidden view or no click listener.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationItemXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds LocationItemXmlModel to layout item_location; any change of the model or of a field it shows rebinds the views.
 */
public class ItemLocationBindingImpl extends ItemLocationBinding {
    private long mDirtyFlags = -1L;

    public ItemLocationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private ItemLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slot 0 is the root; slots 1 to 5 map in declaration order to the five views, and 5
        // is the local field count.
        super(bindingComponent, root, 5, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (View) bindings[5]);
        ((View) bindings[0]).setTag(null);
        nameText.setTag(null);
        updateText.setTag(null);
        selectedText.setTag(null);
        settingText.setTag(null);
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
            setModel((LocationItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(LocationItemXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Variable 1 is the model, so observers of this binding learn that it was replaced.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Field id 0 is the whole-object notification that ObservableField and ObservableBoolean send
     * on set; other ids do not mark the row dirty.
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
        LocationItemXmlModel model = mModel;
        ObservableField<String> name = model != null ? model.getName() : null;
        ObservableBoolean hasUpdate = model != null ? model.getHasUpdate() : null;
        ObservableBoolean selected = model != null ? model.getSelected() : null;
        ObservableBoolean showDivider = model != null ? model.getShowDivider() : null;
        // Registration runs before the reads so that a later set on any of these fields schedules
        // a rebind; a null field clears its slot.
        updateRegistration(1, name);
        updateRegistration(2, hasUpdate);
        updateRegistration(3, selected);
        updateRegistration(4, showDivider);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        // Each flag shows its view only when it is present and true: a null hasUpdate and one
        // holding false both give GONE.
        updateText.setVisibility(hasUpdate != null && hasUpdate.get() ? View.VISIBLE : View.GONE);
        selectedText.setVisibility(selected != null && selected.get() ? View.VISIBLE : View.GONE);
        divider.setVisibility(showDivider != null && showDivider.get() ? View.VISIBLE : View.GONE);
        // A tap on the row and a tap on the setting text reach separate handlers taken from the
        // model.
        getRoot().setOnClickListener(model != null ? model.getItemClick() : null);
        settingText.setOnClickListener(model != null ? model.getSettingClick() : null);
    }
}
