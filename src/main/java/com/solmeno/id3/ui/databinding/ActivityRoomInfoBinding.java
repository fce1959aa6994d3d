package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_room_info: its root only.
 */
public abstract class ActivityRoomInfoBinding extends ViewDataBinding {
    protected ActivityRoomInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
