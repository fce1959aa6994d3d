package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_room_indicator: its root only.
 */
public abstract class ItemRoomIndicatorBinding extends ViewDataBinding {
    protected ItemRoomIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
