/*
 * Binds a LocationSettingXmlModel to the home-settings layout: the name and place texts, which
 * rows and buttons show, and four click handlers. setModel watches the model in local field 0.
 * Each executeBindings pass re-registers the seven observable fields it reads in slots 1 to 7 and
 * copies their values, so a set on any of them reaches onFieldChange, marks the binding dirty and
 * schedules a rebind. With a null model, texts become null, listeners are removed and every
 * optional view except the add-hub button is hidden.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationSettingXmlModel;
import unnamed.TextBindingAdapter;

/**
 * Binds LocationSettingXmlModel to layout activity_location_setting; any change of the model or of a field it shows rebinds the views.
 */
public class ActivityLocationSettingBindingImpl extends ActivityLocationSettingBinding {
    private long mDirtyFlags = -1L;

    public ActivityLocationSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots and no id map: the root is in 0 and ten tagged views are in 1 to 10, in the
        // order the parent constructor takes them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, null));
    }

    private ActivityLocationSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight observed local fields: the model plus the seven fields registered in
        // executeBindings.
        super(bindingComponent, root, 8, (TextView) bindings[1], (LinearLayout) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[5], (RecyclerView) bindings[6], (Button) bindings[7], (RecyclerView) bindings[8], (Button) bindings[9], (Button) bindings[10]);
        ((View) bindings[0]).setTag(null);
        nameText.setTag(null);
        locationRow.setTag(null);
        locationText.setTag(null);
        relocateText.setTag(null);
        sharedLayout.setTag(null);
        rvHub.setTag(null);
        btnAddHub.setTag(null);
        rvAccount.setTag(null);
        btnAddAccount.setTag(null);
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
            setModel((LocationSettingXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(LocationSettingXmlModel model) {
        // Registers before storing, so changes on the new model are watched from then on and the
        // model previously held in slot 0 is no longer watched.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 counts, the id an ObservableField or ObservableBoolean sends on set; a
        // named property change on the model itself is ignored.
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
            mDirtyFlags = 0;
        }
        LocationSettingXmlModel model = mModel;
        // Each field is fetched once per pass and may be null; the registrations below then track
        // whichever instances the model holds now.
        ObservableField<String> name = model != null ? model.getName() : null;
        ObservableField<String> locationText = model != null ? model.getLocationText() : null;
        ObservableBoolean showLocation = model != null ? model.getShowLocation() : null;
        ObservableBoolean showAccounts = model != null ? model.getShowAccounts() : null;
        ObservableBoolean isNewHome = model != null ? model.isNewHome() : null;
        ObservableBoolean showAddAccount = model != null ? model.getShowAddAccount() : null;
        ObservableBoolean showDelete = model != null ? model.getShowDelete() : null;
        updateRegistration(1, name);
        updateRegistration(2, locationText);
        updateRegistration(3, showLocation);
        updateRegistration(4, showAccounts);
        updateRegistration(5, isNewHome);
        updateRegistration(6, showAddAccount);
        updateRegistration(7, showDelete);
        TextBindingAdapter.setText(nameText, name != null ? name.get() : null);
        TextBindingAdapter.setText(this.locationText, locationText != null ? locationText.get() : null);
        // The map link shows where the place may be changed: an owned home.
        relocateText.setVisibility(showLocation != null && showLocation.get() ? View.VISIBLE : View.GONE);
        sharedLayout.setVisibility(showAccounts != null && showAccounts.get() ? View.VISIBLE : View.GONE);
        // A shared home the user does not own gets no new hub.
        btnAddHub.setVisibility(!(isNewHome != null && isNewHome.get()) ? View.VISIBLE : View.GONE);
        btnAddAccount.setVisibility(showAddAccount != null && showAddAccount.get() ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(showDelete != null && showDelete.get() ? View.VISIBLE : View.GONE);
        // Listeners are reset on every pass; a null model detaches all four.
        nameText.setOnClickListener(model != null ? model.getNameClick() : null);
        locationRow.setOnClickListener(model != null ? model.getLocationClick() : null);
        btnAddAccount.setOnClickListener(model != null ? model.getAddAccountClick() : null);
        btnDelete.setOnClickListener(model != null ? model.getDeleteClick() : null);
    }
}
