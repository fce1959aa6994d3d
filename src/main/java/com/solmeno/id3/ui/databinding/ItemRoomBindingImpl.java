package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.home.xmlmodel.RoomItemXmlModel;
import com.solmeno.id3.ui.view.DeviceSeekBar;
import com.solmeno.id3.ui.view.flodingcell.FoldingCell;

/**
 * Binds RoomItemXmlModel to the card. The "add" cell (slot 1) shows instead of the card (2) for
 * the add item. Folded (3), the card shows the picture, name and device count (4 to 6), the
 * settings button (7, for a real room of a home the user may change) and the unfold button (8);
 * unfolded, the name (9), the fold button (10), the slider (11) with its value (12) and the
 * favourite button (13). The model (local field 0) and its ten fields (1 to 10) are watched; any
 * change rebinds the card.
 */
public class ItemRoomBindingImpl extends ItemRoomBinding {

    private final View mboundView3;
    private final ImageView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final ImageView mboundView7;
    private final View mboundView8;
    private final TextView mboundView9;
    private final View mboundView10;
    private final DeviceSeekBar mboundView11;
    private final TextView mboundView12;
    private final View mboundView13;
    private long mDirtyFlags = -1L;

    public ItemRoomBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, null));
    }

    private ItemRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
                , (View) bindings[1]
                , (FoldingCell) bindings[2]);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        mboundView3 = (View) bindings[3];
        mboundView4 = (ImageView) bindings[4];
        mboundView5 = (TextView) bindings[5];
        mboundView6 = (TextView) bindings[6];
        mboundView7 = (ImageView) bindings[7];
        mboundView8 = (View) bindings[8];
        mboundView9 = (TextView) bindings[9];
        mboundView10 = (View) bindings[10];
        mboundView11 = (DeviceSeekBar) bindings[11];
        mboundView12 = (TextView) bindings[12];
        mboundView13 = (View) bindings[13];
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
    public void setModel(RoomItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((RoomItemXmlModel) variable);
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
        RoomItemXmlModel model = mModel;
        ObservableBoolean isAddItem = model == null ? null : model.isAddItem();
        ObservableBoolean isUnassigned = model == null ? null : model.isUnassigned();
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<Object> logo = model == null ? null : model.getLogo();
        ObservableField<Drawable> settingIcon = model == null ? null : model.getSettingIcon();
        ObservableField<String> deviceCountText = model == null ? null : model.getDeviceCountText();
        ObservableInt progress = model == null ? null : model.getProgress();
        ObservableField<String> progressText = model == null ? null : model.getProgressText();
        ObservableBoolean hasPermission = model == null ? null : model.getHasPermission();
        ObservableBoolean showFavorite = model == null ? null : model.getShowFavorite();
        updateRegistration(1, isAddItem);
        updateRegistration(2, isUnassigned);
        updateRegistration(3, name);
        updateRegistration(4, logo);
        updateRegistration(5, settingIcon);
        updateRegistration(6, deviceCountText);
        updateRegistration(7, progress);
        updateRegistration(8, progressText);
        updateRegistration(9, hasPermission);
        updateRegistration(10, showFavorite);
        boolean isAdd = isAddItem != null && isAddItem.get();
        boolean canSet = hasPermission != null && hasPermission.get() && !(isUnassigned != null && isUnassigned.get());
        addLayout.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        foldingCell.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        String roomName = name == null ? null : name.get();
        mboundView5.setText(roomName);
        mboundView9.setText(roomName);
        mboundView6.setText(deviceCountText == null ? null : deviceCountText.get());
        if (!isAdd) {
            ViewBindingAdapterKt.imageUri(mboundView4, logo == null ? null : logo.get(), null, null, null, null, null);
        }
        mboundView7.setImageDrawable(settingIcon == null ? null : settingIcon.get());
        mboundView7.setVisibility(canSet ? View.VISIBLE : View.GONE);
        mboundView11.setProgress(progress == null ? 0 : progress.get());
        mboundView11.setOnProgressChangedListener(model == null ? null : model.getOnSeekBarChange());
        mboundView12.setText(progressText == null ? null : progressText.get());
        mboundView13.setVisibility(showFavorite != null && showFavorite.get() ? View.VISIBLE : View.GONE);
        View.OnClickListener itemClick = model == null ? null : model.getItemClick();
        addLayout.setOnClickListener(itemClick);
        mboundView3.setOnClickListener(itemClick);
        mboundView7.setOnClickListener(model == null ? null : model.getSettingClick());
        mboundView8.setOnClickListener(model == null ? null : model.getUnFoldClick());
        mboundView10.setOnClickListener(model == null ? null : model.getFoldClick());
        mboundView13.setOnClickListener(model == null ? null : model.getFavoriteClick());
    }
}
