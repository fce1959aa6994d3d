package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_location_setting: the views found by id.
 */
public abstract class ActivityLocationSettingBinding extends ViewDataBinding {
    public final View btnAddHub;
    public final RecyclerView rvAccount;
    public final RecyclerView rvHub;

    protected ActivityLocationSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, View btnAddHub, RecyclerView rvAccount, RecyclerView rvHub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddHub = btnAddHub;
        this.rvAccount = rvAccount;
        this.rvHub = rvHub;
    }
}
