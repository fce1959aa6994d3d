package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.home.xmlmodel.SceneItemXmlModel;

/**
 * Binds SceneItemXmlModel to the card. The "add" cell (slot 1) shows instead of the card (slot 2)
 * for the add item. The front (3) shows the picture, name, device count and clock icon (4 to 7);
 * the back (8) the start, settings and close buttons (9 to 11), settings only for a home the user
 * may change. The model (local field 0) and its eight fields (1 to 8) are watched; any change
 * rebinds the card.
 */
public class ItemSceneBindingImpl extends ItemSceneBinding {

    private final TextView mboundView1;
    private final ImageView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final ImageView mboundView7;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private long mDirtyFlags = -1L;

    public ItemSceneBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, null));
    }

    private ItemSceneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
                , (View) bindings[0]
                , (View) bindings[2]
                , (View) bindings[3]
                , (View) bindings[8]
                , (Button) bindings[9]);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        mboundView1 = (TextView) bindings[1];
        mboundView4 = (ImageView) bindings[4];
        mboundView5 = (TextView) bindings[5];
        mboundView6 = (TextView) bindings[6];
        mboundView7 = (ImageView) bindings[7];
        mboundView10 = (TextView) bindings[10];
        mboundView11 = (TextView) bindings[11];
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
    public void setModel(SceneItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((SceneItemXmlModel) variable);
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
        SceneItemXmlModel model = mModel;
        ObservableBoolean addView = model == null ? null : model.getAddView();
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<Object> logo = model == null ? null : model.getLogo();
        ObservableField<String> deviceCount = model == null ? null : model.getDeviceCount();
        ObservableField<Drawable> clockIcon = model == null ? null : model.getClockIcon();
        ObservableBoolean frontVisible = model == null ? null : model.getFrontVisible();
        ObservableBoolean backVisible = model == null ? null : model.getBackVisible();
        ObservableBoolean readOnly = model == null ? null : model.getReadOnly();
        updateRegistration(1, addView);
        updateRegistration(2, name);
        updateRegistration(3, logo);
        updateRegistration(4, deviceCount);
        updateRegistration(5, clockIcon);
        updateRegistration(6, frontVisible);
        updateRegistration(7, backVisible);
        updateRegistration(8, readOnly);
        boolean isAdd = addView != null && addView.get();
        mboundView1.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        frontLayout.setVisibility(frontVisible != null && frontVisible.get() ? View.VISIBLE : View.GONE);
        backLayout.setVisibility(backVisible != null && backVisible.get() ? View.VISIBLE : View.GONE);
        mboundView5.setText(name == null ? null : name.get());
        mboundView6.setText(deviceCount == null ? null : deviceCount.get());
        if (!isAdd) {
            ViewBindingAdapterKt.imageUri(mboundView4, logo == null ? null : logo.get(), null, null, null, null, null);
        }
        mboundView7.setImageDrawable(clockIcon == null ? null : clockIcon.get());
        mboundView10.setVisibility(readOnly != null && readOnly.get() ? View.GONE : View.VISIBLE);
        View.OnClickListener itemClick = model == null ? null : model.getItemClick();
        mboundView1.setOnClickListener(itemClick);
        frontLayout.setOnClickListener(itemClick);
        startButton.setOnClickListener(model == null ? null : model.getStartClick());
        mboundView10.setOnClickListener(model == null ? null : model.getSettingClick());
        mboundView11.setOnClickListener(model == null ? null : model.getCloseClick());
    }
}
