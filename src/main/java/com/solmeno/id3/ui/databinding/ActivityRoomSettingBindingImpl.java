/*
 * Fills the room-setting views from a RoomSettingXmlModel: the picture, the name, the delete
 * button's visibility and four click listeners. Every model change or field notification sets one
 * flag, and executeBindings then redoes all views at once, re-registering slots 1 to 3 for icon,
 * name and isNew each time. Only the RecyclerView is found by id; the other four views come from
 * slots 1 to 4.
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
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds RoomSettingXmlModel to layout activity_room_setting; any change of the model or of a field it shows rebinds the views.
 */
public class ActivityRoomSettingBindingImpl extends ActivityRoomSettingBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the RecyclerView needs an id entry, at slot 5; the constructor reads slots 1 to 4
        // without one.
        sViewsWithIds.put(R.id.recyclerView, 5);
    }

    private long mDirtyFlags = -1L;

    public ActivityRoomSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityRoomSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots: 0 for the model, 1 for the icon, 2 for the name and 3 for isNew.
        super(bindingComponent, root, 4, (ImageView) bindings[1], (TextView) bindings[2], (Button) bindings[3], (Button) bindings[4], (RecyclerView) bindings[5]);
        ((View) bindings[0]).setTag(null);
        // The four bound views' tags are cleared once their references are held.
        iconImage.setTag(null);
        nameText.setTag(null);
        btnAddDevice.setTag(null);
        btnDelete.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
            setModel((RoomSettingXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(RoomSettingXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            // Assigning 1 instead of OR-ing works because there is only one bit: any change
            // rebinds everything.
            mDirtyFlags = 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field-specific notifications are ignored; any whole-object change from a registered slot
        // marks the layout dirty.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing before reading the model lets a notification during the pass set the flag
            // again for another rebind.
            mDirtyFlags = 0;
        }
        RoomSettingXmlModel model = mModel;
        ObservableField<Object> icon = model != null ? model.getIcon() : null;
        ObservableField<String> name = model != null ? model.getName() : null;
        // A null model gives null here, which the visibility test treats as not new. For example,
        // isNew true hides the delete button with GONE, while false or null shows it.
        ObservableBoolean isNew = model != null ? model.isNew() : null;
        updateRegistration(1, icon);
        updateRegistration(2, name);
        // Re-registering on every pass moves the listeners to the current model's fields whenever
        // the model is replaced.
        updateRegistration(3, isNew);
        // With no model or icon, the adapter gets a null source.
        ViewBindingAdapterKt.imageUri(iconImage, icon != null ? icon.get() : null, null, null, null, null, null);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        // A room being created has nothing to delete yet.
        btnDelete.setVisibility(!(isNew != null && isNew.get()) ? View.VISIBLE : View.GONE);
        // The listeners are read from the model on each pass, so a null model clears all four.
        iconImage.setOnClickListener(model != null ? model.getIconClick() : null);
        nameText.setOnClickListener(model != null ? model.getNameClick() : null);
        btnAddDevice.setOnClickListener(model != null ? model.getAddDeviceClick() : null);
        btnDelete.setOnClickListener(model != null ? model.getDeleteClick() : null);
    }
}
