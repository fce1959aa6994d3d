/*
 * Abstract binding for the room-choosing layout that keeps its RecyclerView, given once by the
 * subclass constructor; it has no model to set.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_room_choose: the list of rooms.
 */
public abstract class ActivityRoomChooseBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected ActivityRoomChooseBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
