package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_room_manager: the views found by id.
 */
public abstract class ItemRoomManagerBinding extends ViewDataBinding {
    public final ImageView drag;

    protected ItemRoomManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView drag) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drag = drag;
    }
}
