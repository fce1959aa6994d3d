package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.home.xmlmodel.TimerItemXmlModel;

/**
 * Binds TimerItemXmlModel to the card. The "add" cell (slot 1) shows instead of the card (slot 2)
 * for the add item. The front (3) shows the time, picture, name and days (4 to 7) and the switch
 * (8), which writes its state back into switchOn before its click runs; the back (9) the settings
 * and close buttons (10, 11). A shared home's timers can be neither switched nor set. The model
 * (local field 0) and its nine fields (1 to 9) are watched; any change rebinds the card.
 */
public class ItemTimerBindingImpl extends ItemTimerBinding {

    private final View mboundView2;
    private final TextView mboundView4;
    private final ImageView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final CompoundButton mboundView8;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private long mDirtyFlags = -1L;

    public ItemTimerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, null));
    }

    private ItemTimerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
                , (View) bindings[1]
                , (View) bindings[3]
                , (View) bindings[9]);
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        mboundView2 = (View) bindings[2];
        mboundView4 = (TextView) bindings[4];
        mboundView5 = (ImageView) bindings[5];
        mboundView6 = (TextView) bindings[6];
        mboundView7 = (TextView) bindings[7];
        mboundView8 = (CompoundButton) bindings[8];
        mboundView10 = (TextView) bindings[10];
        mboundView11 = (TextView) bindings[11];
        mboundView8.setOnCheckedChangeListener((button, checked) -> {
            if (mModel != null) {
                mModel.getSwitchOn().set(checked);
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
    public void setModel(TimerItemXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((TimerItemXmlModel) variable);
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
        TimerItemXmlModel model = mModel;
        ObservableBoolean addVisible = model == null ? null : model.getAddVisible();
        ObservableField<String> time = model == null ? null : model.getTime();
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<Object> logo = model == null ? null : model.getLogo();
        ObservableField<String> loopText = model == null ? null : model.getLoopText();
        ObservableBoolean switchOn = model == null ? null : model.getSwitchOn();
        ObservableBoolean frontVisible = model == null ? null : model.getFrontVisible();
        ObservableBoolean backVisible = model == null ? null : model.getBackVisible();
        ObservableBoolean shared = model == null ? null : model.getShared();
        updateRegistration(1, addVisible);
        updateRegistration(2, time);
        updateRegistration(3, name);
        updateRegistration(4, logo);
        updateRegistration(5, loopText);
        updateRegistration(6, switchOn);
        updateRegistration(7, frontVisible);
        updateRegistration(8, backVisible);
        updateRegistration(9, shared);
        boolean isAdd = addVisible != null && addVisible.get();
        boolean isShared = shared != null && shared.get();
        addLayout.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mboundView2.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        frontLayout.setVisibility(frontVisible != null && frontVisible.get() ? View.VISIBLE : View.GONE);
        backLayout.setVisibility(backVisible != null && backVisible.get() ? View.VISIBLE : View.GONE);
        mboundView4.setText(time == null ? null : time.get());
        mboundView6.setText(name == null ? null : name.get());
        mboundView7.setText(loopText == null ? null : loopText.get());
        if (!isAdd) {
            ViewBindingAdapterKt.imageUri(mboundView5, logo == null ? null : logo.get(), null, null, null, null, null);
        }
        mboundView8.setChecked(switchOn != null && switchOn.get());
        mboundView8.setEnabled(!isShared);
        mboundView10.setVisibility(isShared ? View.GONE : View.VISIBLE);
        View.OnClickListener itemClick = model == null ? null : model.getItemClick();
        addLayout.setOnClickListener(itemClick);
        frontLayout.setOnClickListener(itemClick);
        mboundView8.setOnClickListener(model == null ? null : model.getSwitchClick());
        mboundView10.setOnClickListener(model == null ? null : model.getSettingClick());
        mboundView11.setOnClickListener(model == null ? null : model.getCloseClick());
    }
}
