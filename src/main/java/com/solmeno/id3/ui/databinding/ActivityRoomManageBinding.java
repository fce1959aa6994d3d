package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_room_manage: the title, the list of rooms (or scenes) and the add button.
 */
public abstract class ActivityRoomManageBinding extends ViewDataBinding {
    public final Button addButton;
    public final RecyclerView recyclerView;
    public final TextView titleText;

    protected ActivityRoomManageBinding(Object _bindingComponent, View _root, int _localFieldCount, Button addButton, RecyclerView recyclerView, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }
}
