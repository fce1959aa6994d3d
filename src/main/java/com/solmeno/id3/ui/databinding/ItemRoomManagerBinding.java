/*
 * Holds the views of a reorderable room row and the model they show; ItemRoomManagerBindingImpl
 * binds them and wires the settings tap and the long-press on the drag handle.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomManageItemXmlModel;

/**
 * Binding of layout item_room_manager: a room (or scene) to reorder.
 */
public abstract class ItemRoomManagerBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final TextView nameText;
    public final TextView settingText;
    public final ImageView drag;
    public final View divider;
    /**
     * Bound model, which may be null; the subclass reads it on each binding pass.
     */
    protected RoomManageItemXmlModel mModel;

    /**
     * Views come from the subclass's bindings array at indexes 1 to 5, in this parameter order.
     */
    protected ItemRoomManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoImage, TextView nameText, TextView settingText, ImageView drag, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.nameText = nameText;
        this.settingText = settingText;
        this.drag = drag;
        this.divider = divider;
    }

    public abstract void setModel(RoomManageItemXmlModel model);
}
