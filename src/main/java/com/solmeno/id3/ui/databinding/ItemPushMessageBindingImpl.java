/*
 * Rebinds a pushed-message row part by part. Each source of change sets its own dirty bit, and
 * executeBindings updates only the views whose bits are set, re-registering the observable each of
 * those views reads. invalidateAll sets the "everything" bit, so the first pass after construction
 * binds all views. setModel sets the model bit, which every section also tests.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.module.getui.xmlmodel.PushMsgItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds a row of the pushed messages: title, text, time, the divider, and the row's click. Dirty
 * bits: 0x1 the model, 0x2 title, 0x4 content, 0x8 time, 0x10 showDivider, 0x20 everything.
 */
public class ItemPushMessageBindingImpl extends ItemPushMessageBinding {

    public final View rowView;
    public final TextView titleText;
    public final TextView contentText;
    public final TextView timeText;
    public final View dividerView;
    /**
     * Starts at -1, but the constructor's invalidateAll replaces it with 0x20 before any binding
     * runs.
     */
    public long mDirtyFlags = -1L;

    public ItemPushMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private ItemPushMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.rowView = (View) bindings[0];
        this.titleText = (TextView) bindings[1];
        this.contentText = (TextView) bindings[2];
        this.timeText = (TextView) bindings[3];
        this.dividerView = (View) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // OR keeps bits already pending, so a field change waiting for the same pass is not
            // lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Accepts only whole-object changes (field id 0) from slots 0 to 4. For example, a change of
     * the content field in slot 2 sets 1 << 2 = 0x4.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 4) {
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
            // The flags are copied and cleared under the lock, so a change arriving during the
            // pass leaves fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PushMsgItemXmlModel model = mModel;
        // 0x23 is "everything", the model or the title. A title change alone (0x2) runs only this
        // block and skips the content, time and divider blocks.
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableField<String> field = model != null ? model.getTitle() : null;
            updateRegistration(1, field);
            TextBindingAdapter.setText(titleText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableField<String> field = model != null ? model.getContent() : null;
            updateRegistration(2, field);
            TextBindingAdapter.setText(contentText, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableField<String> field = model != null ? model.getTime() : null;
            updateRegistration(3, field);
            TextBindingAdapter.setText(timeText, field != null ? field.get() : null);
        }
        // A null model, a null flag or false hides the divider.
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableBoolean field = model != null ? model.getShowDivider() : null;
            updateRegistration(4, field);
            dividerView.setVisibility(field != null && field.get() ? View.VISIBLE : View.GONE);
        }
        // The click listener depends only on the model, so only the model bit or the "everything"
        // bit rewires it.
        if ((dirtyFlags & 0x21L) != 0) {
            rowView.setOnClickListener(model != null ? model.getItemClick() : null);
        }
    }
}
