/*
 * Keeps one day toggle and its TimerSettingItemXmlModel in step. setModel watches the model and
 * schedules a bind. executeBindings watches the model's name and checked fields and copies them to
 * the CheckBox, while the CheckBox's listener copies taps back into checked. mDirtyFlags, guarded
 * by the object's lock, records only whether a rebind is owed.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * The day's name on the toggle, and its checked state both ways: the model's value shows, and a
 * tap writes the new state back into the model before the toggle's click listener runs.
 */
public class ItemTimerDayBindingImpl extends ItemTimerDayBinding {

    private long mDirtyFlags = -1L;

    public ItemTimerDayBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ItemTimerDayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 name, 2 checked.
        super(bindingComponent, root, 3, (CheckBox) bindings[1]);
        ((View) bindings[0]).setTag(null);
        dayFilter.setTag(null);
        // A tap made before any model is set changes only the view.
        dayFilter.setOnCheckedChangeListener((button, isChecked) -> {
            TimerSettingItemXmlModel model = mModel;
            if (model != null) model.getChecked().set(isChecked);
        });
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
        setModel((TimerSettingItemXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(TimerSettingItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        // Tells listeners of this binding that variable 1 changed, before the views are redone.
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (fieldId 0), as sent by ObservableField and ObservableBoolean
        // on set, trigger a rebind.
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
        TimerSettingItemXmlModel model = mModel;
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableBoolean checked = model == null ? null : model.getChecked();
        updateRegistration(1, name);
        updateRegistration(2, checked);
        TextBindingAdapter.setText(dayFilter, name == null ? null : name.get());
        boolean isChecked = checked != null && checked.get();
        // setChecked runs only when the state differs, so a rebind started by a tap does not fire
        // the listener again. For example, a tap sets the box to true and the listener stores
        // true. The rebind then finds box and model both true and skips the call.
        if (dayFilter.isChecked() != isChecked) dayFilter.setChecked(isChecked);
    }
}
