package com.solmeno.id3.ui.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.home.xmlmodel.NameXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds NameXmlModel to the name screen: the label (slot 1), and the field (slot 2) with its hint,
 * both ways: what the user types goes back into the model's name. The model (local field 0) and
 * its label, name and hint (1 to 3) are watched.
 */
public class ActivityNameBindingImpl extends ActivityNameBinding {

    private final TextView mboundView1;
    private final EditText mboundView2;
    private long mDirtyFlags = -1L;

    public ActivityNameBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ActivityNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4);
        ((View) bindings[0]).setTag(null);
        mboundView1 = (TextView) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (EditText) bindings[2];
        mboundView2.setTag(null);
        TextBindingAdapter.setTextWatcher(mboundView2, text -> {
            if (mModel != null && !TextUtils.equals(text, mModel.getName().get())) {
                mModel.getName().set(text);
            }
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
    public void setModel(NameXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((NameXmlModel) variable);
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
        NameXmlModel model = mModel;
        ObservableField<String> label = model == null ? null : model.getLabel();
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<String> hint = model == null ? null : model.getHint();
        updateRegistration(1, label);
        updateRegistration(2, name);
        updateRegistration(3, hint);
        mboundView1.setText(label == null ? null : label.get());
        // Only a different text is set, so the cursor stays where the user is typing.
        TextBindingAdapter.setText(mboundView2, name == null ? null : name.get());
        mboundView2.setHint(hint == null ? null : hint.get());
    }
}
