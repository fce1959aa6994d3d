package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.hub.xmlmodel.HubUpdateXmlModel;
import com.solmeno.id3.ui.view.UITextView;

import unnamed.TextBindingAdapter;

/**
 * Binds HubUpdateXmlModel: the button's word, enabled state and click, and the result text.
 * Dirty bits: 0x1 the model, 0x2 button text, 0x4 button enabled, 0x8 result text, 0x10
 * everything.
 */
public class ActivityHubUpdateBindingImpl extends ActivityHubUpdateBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.updateButton, 1);
        sViewsWithIds.put(R.id.iconView, 2);
        sViewsWithIds.put(R.id.statusText, 3);
    }

    public long mDirtyFlags = -1L;

    public ActivityHubUpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityHubUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4, (Button) bindings[1], (ImageView) bindings[2], (UITextView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
            setModel((HubUpdateXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(HubUpdateXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HubUpdateXmlModel model = mModel;
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableField<String> field = model != null ? model.getButtonText() : null;
            updateRegistration(1, field);
            TextBindingAdapter.setText(updateButton, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableBoolean field = model != null ? model.getButtonEnabled() : null;
            updateRegistration(2, field);
            updateButton.setEnabled(field != null && field.get());
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ObservableField<String> field = model != null ? model.getResultText() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(statusText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            updateButton.setOnClickListener(model != null ? model.getUpdateClickListener() : null);
        }
    }
}
