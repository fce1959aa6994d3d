/*
 * Binding runs on a single dirty flag. setModel, invalidateAll and id-0 changes of the model or
 * its five watched fields set it. executeBindings clears the flag and reads title, icon, subtitle,
 * loop text and showDivider again. It registers them in slots 1 to 5 and writes the three texts,
 * the icon and the divider. The views are taken from the bindings array here rather than handed to
 * the superclass. A null model leaves every text and the icon empty, the divider gone and no
 * listeners.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingItemXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Shows a timer's time, what it does and its days, with the icon of its device or scene; the row's
 * tap and its delete button go to the model's clicks. Any change rebinds it all.
 */
public class ItemTimeManageBindingImpl extends ItemTimeManageBinding {

    public final View rowLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView loopText;
    public final Button cancelButton;
    public final View divider;
    /**
     * All bits are set before the first pass; after that the flag is either 0 or 1.
     */
    private long mDirtyFlags = -1L;

    public ItemTimeManageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven views are found: the row root at 0, icon 1, title 2, subtitle 3, loop text 4,
        // delete button 5 and divider 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }

    private ItemTimeManageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 title, 2 icon, 3 subtitle, 4 loopText, 5 showDivider.
        super(bindingComponent, root, 6);
        this.rowLayout = (View) bindings[0];
        this.iconImage = (ImageView) bindings[1];
        this.titleText = (TextView) bindings[2];
        this.subtitleText = (TextView) bindings[3];
        this.loopText = (TextView) bindings[4];
        this.cancelButton = (Button) bindings[5];
        this.divider = (View) bindings[6];
        // Every found view loses its tag; each of the seven entries must be a non-null view.
        for (Object view : bindings) ((View) view).setTag(null);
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
        setModel((SceneSettingItemXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(SceneSettingItemXmlModel model) {
        // Slot 0 follows the model, and a new model moves the listener off the old one. Variable 1
        // is then announced and a rebind requested.
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observable fields report with id 0; any other property id is ignored and nothing
        // rebinds.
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
        SceneSettingItemXmlModel model = mModel;
        ObservableField<String> title = model == null ? null : model.getTitle();
        ObservableField<Object> icon = model == null ? null : model.getIcon();
        ObservableField<String> subtitle = model == null ? null : model.getSubtitle();
        ObservableField<String> loop = model == null ? null : model.getLoopText();
        ObservableBoolean showDivider = model == null ? null : model.getShowDivider();
        // The slot numbers used here must match the constructor's slot list and the count of six
        // passed to the superclass; adding a field means changing all three.
        updateRegistration(1, title);
        updateRegistration(2, icon);
        updateRegistration(3, subtitle);
        updateRegistration(4, loop);
        updateRegistration(5, showDivider);
        TextBindingAdapter.setText(titleText, title == null ? null : title.get());
        TextBindingAdapter.setText(subtitleText, subtitle == null ? null : subtitle.get());
        // All three texts go through TextBindingAdapter.setText, receiving null when the model or
        // the field is null.
        TextBindingAdapter.setText(loopText, loop == null ? null : loop.get());
        ViewBindingAdapterKt.imageUri(iconImage, icon == null ? null : icon.get(), null, null, null, null, null);
        // Example: showDivider true shows the divider; false, a null field or a null model sets it
        // GONE, which also frees its space.
        divider.setVisibility(showDivider != null && showDivider.get() ? View.VISIBLE : View.GONE);
        // Both listeners are replaced on every pass, so after setModel the new model's clicks take
        // over on the next pass.
        rowLayout.setOnClickListener(model == null ? null : model.getSettingClick());
        cancelButton.setOnClickListener(model == null ? null : model.getCancelClick());
    }
}
