/*
 * Connects FeedbackXmlModel to the feedback layout. The description field and the attachment list
 * come from slots found by id, and the send button is bound at slot 1. setModel registers the
 * model and requests a rebind. executeBindings writes the description, re-registers its field and
 * sets Send's enabled state from it; the click listener is reset only when the model changes or on
 * a full rebind.
 */
package com.solmeno.id3.ui.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds FeedbackXmlModel: the description into the field (the screen's watcher takes the typed
 * text back), and Send, enabled only while there is a description. Dirty bits: 0x1 the model,
 * 0x2 description, 0x4 everything.
 */
public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding {

    /**
     * Places the view with id editText at slot 2 and recyclerView at slot 3, after the root at 0
     * and the send button at 1.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.editText, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    public final Button sendButton;
    public long mDirtyFlags = -1L;

    public ActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: the model at id 0 and its description field at id 1.
        super(bindingComponent, root, 2, (EditText) bindings[2], (RecyclerView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        this.sendButton = (Button) bindings[1];
        this.sendButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
            setModel((FeedbackXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(FeedbackXmlModel model) {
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
        // A description change arrives as local id 1 and sets 1 << 1 = 0x2; any other local id, or
        // a field id other than 0, is ignored.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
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
        FeedbackXmlModel model = mModel;
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<String> field = model != null ? model.getDescription() : null;
            // Re-registering at id 1 keeps the listener on the current model's field after the
            // model is replaced.
            updateRegistration(1, field);
            String description = field != null ? field.get() : null;
            TextBindingAdapter.setText(editText, description);
            // Send is enabled only for non-empty text: a null model gives null and an empty field
            // gives "", and both disable it, while "a" enables it.
            sendButton.setEnabled(!TextUtils.isEmpty(description));
        }
        // 0x5 is the model and full-rebind bits, so changing the description never replaces the
        // click listener.
        if ((dirtyFlags & 0x5L) != 0) {
            sendButton.setOnClickListener(model != null ? model.getSendClick() : null);
        }
    }
}
