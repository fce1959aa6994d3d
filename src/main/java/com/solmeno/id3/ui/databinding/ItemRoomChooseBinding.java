/*
 * Holds the views of a room-choice row and the model they show; ItemRoomChooseBindingImpl reads
 * that model, fills the views and rebinds them when the model or one of its fields changes.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomChooseItemXmlModel;

/**
 * Binding of layout item_room_choose: a room to choose.
 */
public abstract class ItemRoomChooseBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final TextView nameText;
    public final ImageView checkImage;
    public final View divider;
    /**
     * Row model, written by setModel in the subclass and read on every binding pass; a null model
     * binds as an empty row with no click.
     */
    protected RoomChooseItemXmlModel mModel;

    /**
     * Takes the views already found in the layout, in the order the subclass pulls them from its
     * bindings array.
     */
    protected ItemRoomChooseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoImage, TextView nameText, ImageView checkImage, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.nameText = nameText;
        this.checkImage = checkImage;
        this.divider = divider;
    }

    public abstract void setModel(RoomChooseItemXmlModel model);
}
