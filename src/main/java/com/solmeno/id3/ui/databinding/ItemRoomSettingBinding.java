/*
 * Holds the icon, name, remove text and divider of a device row inside a room, together with the
 * model bound to them; ItemRoomSettingBindingImpl does the binding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingItemXmlModel;

/**
 * Binding of layout item_room_setting: a device of the room.
 */
public abstract class ItemRoomSettingBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView nameText;
    public final TextView removeText;
    public final View divider;
    /**
     * Row model written by setModel; null leaves the row empty with no remove listener.
     */
    protected RoomSettingItemXmlModel mModel;

    protected ItemRoomSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconImage, TextView nameText, TextView removeText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.removeText = removeText;
        this.divider = divider;
    }

    /**
     * Setting the model schedules a rebind rather than updating the views at once.
     */
    public abstract void setModel(RoomSettingItemXmlModel model);
}
