/*
 * Declares the ten views of the home-settings layout as public final fields and the model slot
 * mModel. The constructor sets each view once, in a fixed parameter order. A caller must keep to
 * that order, since the types alone do not tell the two RecyclerViews, the three TextViews or the
 * three Buttons apart.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationSettingXmlModel;

/**
 * Binding of layout activity_location_setting: a home's name, place, hubs and shared accounts.
 */
public abstract class ActivityLocationSettingBinding extends ViewDataBinding {
    public final TextView nameText;
    public final LinearLayout locationRow;
    public final TextView locationText;
    public final TextView relocateText;
    public final LinearLayout sharedLayout;
    public final RecyclerView rvHub;
    public final Button btnAddHub;
    public final RecyclerView rvAccount;
    public final Button btnAddAccount;
    public final Button btnDelete;
    /**
     * Null until a model is set, so anything reading it while binding must handle null.
     */
    protected LocationSettingXmlModel mModel;

    protected ActivityLocationSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, LinearLayout locationRow, TextView locationText, TextView relocateText, LinearLayout sharedLayout, RecyclerView rvHub, Button btnAddHub, RecyclerView rvAccount, Button btnAddAccount, Button btnDelete) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.locationRow = locationRow;
        this.locationText = locationText;
        this.relocateText = relocateText;
        this.sharedLayout = sharedLayout;
        this.rvHub = rvHub;
        this.btnAddHub = btnAddHub;
        this.rvAccount = rvAccount;
        this.btnAddAccount = btnAddAccount;
        this.btnDelete = btnDelete;
    }

    public abstract void setModel(LocationSettingXmlModel model);
}
