/*
 * Binds a SceneSettingXmlModel to the scene settings screen using a single dirty flag. A new
 * model, or a change to its name, icon or isNew field, sets the flag, and executeBindings then
 * rereads every value and rewires every listener. Each pass re-registers the three observables as
 * local fields 1 to 3, so a field object replaced on the model is followed from the next rebind
 * on. A null model clears the text, icon and listeners and hides the delete button.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.scene.xmlmodel.SceneSettingXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Shows the scene's name and icon, each row opening its editor; the delete button only for a scene
 * already saved.
 */
public class ActivitySceneSettingBindingImpl extends ActivitySceneSettingBinding {

    /**
     * Maps the recycler view's id to slot 7 of the array that mapBindings fills, so the recycler
     * can be handed to the superclass constructor.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recyclerView, 7);
    }

    public final View nameRow;
    public final TextView nameText;
    public final View iconRow;
    public final ImageView iconImage;
    public final Button addDeviceButton;
    public final Button deleteButton;
    private long mDirtyFlags = -1L;

    public ActivitySceneSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills eight slots, and the last one, 7, holds the recycler view found by id
        // through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivitySceneSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 name, 2 icon, 3 isNew.
        super(bindingComponent, root, 4, (RecyclerView) bindings[7]);
        this.nameRow = (View) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.iconRow = (View) bindings[3];
        this.iconImage = (ImageView) bindings[4];
        this.addDeviceButton = (Button) bindings[5];
        this.deleteButton = (Button) bindings[6];
        // Clears the binding tags on slots 0 to 6; slot 7, the recycler found by id, is left as it
        // is.
        for (int i = 0; i < 7; i++) ((View) bindings[i]).setTag(null);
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
        // Only variable id 1, the model, is accepted, and the cast throws ClassCastException for
        // any other type.
        if (variableId != 1) return false;
        setModel((SceneSettingXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(SceneSettingXmlModel model) {
        // Registering the model as local field 0 routes its property changes to onFieldChange.
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, a change to the whole observable, marks the binding dirty; it does not
        // matter which of the four local fields fired, because every rebind refreshes everything.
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
        SceneSettingXmlModel model = mModel;
        ObservableField<String> name = model == null ? null : model.getName();
        ObservableField<Object> icon = model == null ? null : model.getIcon();
        ObservableBoolean isNew = model == null ? null : model.isNew();
        updateRegistration(1, name);
        updateRegistration(2, icon);
        updateRegistration(3, isNew);
        TextBindingAdapter.setText(nameText, name == null ? null : name.get());
        ViewBindingAdapterKt.imageUri(iconImage, icon == null ? null : icon.get(), null, null, null, null, null);
        // The delete button is hidden unless the scene is known to be saved: a null model or isNew
        // true gives GONE, and only isNew false shows it.
        deleteButton.setVisibility(isNew == null || isNew.get() ? View.GONE : View.VISIBLE);
        nameRow.setOnClickListener(model == null ? null : model.getNameClick());
        iconRow.setOnClickListener(model == null ? null : model.getIconClick());
        addDeviceButton.setOnClickListener(model == null ? null : model.getAddDeviceClick());
        deleteButton.setOnClickListener(model == null ? null : model.getDeleteClick());
    }
}
