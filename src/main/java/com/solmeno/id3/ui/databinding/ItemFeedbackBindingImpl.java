/*
 * Binds a FeedbackItemXmlModel to a grid cell in three masked blocks: the add sign shown instead
 * of the picture, the loading of the picture, and the cell's click. setModel, onFieldChange and
 * invalidateAll set bits that executeBindings swaps out under the lock. Each block reruns only
 * when its own inputs or the model have changed.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.feedback.xmlmodel.FeedbackItemXmlModel;

/**
 * Binds a cell of the attachments grid: the attachment's picture (over its placeholder), or the
 * "add" sign, and the cell's click. Dirty bits: 0x1 the model, 0x2 showAdd, 0x4 imagePath,
 * 0x8 placeholder, 0x10 everything.
 */
public class ItemFeedbackBindingImpl extends ItemFeedbackBinding {

    public final View cellView;
    public final ImageView pictureImage;
    public final TextView addText;
    public long mDirtyFlags = -1L;

    public ItemFeedbackBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count (the model and three observables). It is separate from the 3
        // views that mapBindings collects.
        super(bindingComponent, root, 4);
        // All three views, the cell included, have their tags cleared before they are stored.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.cellView = (View) bindings[0];
        this.pictureImage = (ImageView) bindings[1];
        this.addText = (TextView) bindings[2];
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
            setModel((FeedbackItemXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(FeedbackItemXmlModel model) {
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
        // Local ids 0 to 3 cover the model, showAdd, imagePath and placeholder. A nonzero field id
        // is ignored.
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
        FeedbackItemXmlModel model = mModel;
        if ((dirtyFlags & 0x13L) != 0) {
            ObservableBoolean field = model != null ? model.getShowAdd() : null;
            updateRegistration(1, field);
            // Exactly one of the two is visible: showAdd true shows the add sign and hides the
            // picture with GONE. A null model or field counts as false, which shows the picture.
            boolean showAdd = field != null && field.get();
            addText.setVisibility(showAdd ? View.VISIBLE : View.GONE);
            pictureImage.setVisibility(showAdd ? View.GONE : View.VISIBLE);
        }
        // 0x1d is 0x10|0x8|0x4|0x1, so a change to either the path or the placeholder reloads the
        // picture with both current values.
        if ((dirtyFlags & 0x1dL) != 0) {
            ObservableField<String> path = model != null ? model.getImagePath() : null;
            ObservableField<Drawable> placeholder = model != null ? model.getPlaceholder() : null;
            updateRegistration(2, path);
            updateRegistration(3, placeholder);
            // A null field passes null to imageUri rather than skipping the call.
            ViewBindingAdapterKt.imageUri(pictureImage, path != null ? path.get() : null,
                    placeholder != null ? placeholder.get() : null, null, Boolean.TRUE, Boolean.TRUE, null);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The listener is not an observable, so it rebinds only on a new model or a full
            // refresh (0x11).
            cellView.setOnClickListener(model != null ? model.getItemClick() : null);
        }
    }
}
