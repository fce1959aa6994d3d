package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_room_manage: the views found by id.
 */
public abstract class ActivityRoomManageBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView addButton;
    public final TextView titleText;

    protected ActivityRoomManageBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, TextView addButton, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.addButton = addButton;
        this.titleText = titleText;
    }
}
