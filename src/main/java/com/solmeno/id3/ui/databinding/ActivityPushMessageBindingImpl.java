/*
 * Shows a PushMsgItemXmlModel's title and content in two text views. setModel and field
 * notifications only mark bits and request a rebind. executeBindings then takes the bits and
 * updates each text view whose mask matches, registering the field it reads in the slot whose bit
 * it checks.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.getui.xmlmodel.PushMsgItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds a pushed message's title and text. Dirty bits: 0x1 the model, 0x2 title, 0x4 content,
 * 0x8 everything.
 */
public class ActivityPushMessageBindingImpl extends ActivityPushMessageBinding {

    public final TextView titleText;
    public final TextView contentText;
    public long mDirtyFlags = -1L;

    public ActivityPushMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ActivityPushMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three slots: 0 for the model, 1 for the title and 2 for the content.
        super(bindingComponent, root, 3);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.titleText = (TextView) bindings[1];
        this.contentText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks, so the next pass fills both text views.
            mDirtyFlags = 0x8L;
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
            setModel((PushMsgItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(PushMsgItemXmlModel model) {
        // Re-points slot 0 at the new model and drops the listener on the old one.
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
        // Slots above 2 and field-specific notifications are ignored; content in slot 2 sets 1 <<
        // 2 = 0x4.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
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
            // Reading and clearing together means a notification during the pass sets fresh bits
            // for another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PushMsgItemXmlModel model = mModel;
        // 0xb is title 0x2, model 0x1 and catch-all 0x8; a content-only change (0x4) misses this
        // mask and leaves the title alone.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            TextBindingAdapter.setText(titleText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> field = model != null ? model.getContent() : null;
            updateRegistration(2, field);
            // A null model or field passes null text to the adapter.
            TextBindingAdapter.setText(contentText, field != null ? field.get() : null);
        }
    }
}
