/*
 * Binds a TimerManageXmlModel to the timer manager screen. Only the model's title observable
 * drives a view; the day and timer lists are just located by id so the screen's code can fill
 * them. Setting a model, or any change notified by the model or its title, dirties the binding and
 * rebinds the title.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerManageXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Shows the model's title above the lists, which are found by id.
 */
public class ActivityTimerManagerBindingImpl extends ActivityTimerManagerBinding {

    /**
     * Id-only views and their slots in the bindings array: dayList at 2 and timerList at 3.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dayList, 2);
        sViewsWithIds.put(R.id.timerList, 3);
    }

    public final TextView titleText;
    private long mDirtyFlags = -1L;

    public ActivityTimerManagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 the root, 1 the title text, and 2 and 3 the lists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityTimerManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 title.
        super(bindingComponent, root, 2, (RecyclerView) bindings[2], (RecyclerView) bindings[3]);
        this.titleText = (TextView) bindings[1];
        ((View) bindings[0]).setTag(null);
        titleText.setTag(null);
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
        setModel((TimerManageXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(TimerManageXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 counts, and an ObservableField reports that id on each set. Other
        // property ids from the model return false and cause no rebind.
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
        ObservableField<String> title = mModel == null ? null : mModel.getTitle();
        // Registering under local field 1 on each pass moves the watch to the title the current
        // model holds, so the previous title's changes no longer rebind.
        updateRegistration(1, title);
        // A null model or a null title passes null as the text.
        TextBindingAdapter.setText(titleText, title == null ? null : title.get());
    }
}
