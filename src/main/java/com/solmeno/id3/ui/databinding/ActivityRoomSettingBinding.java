/*
 * Abstract binding for the room-setting layout. It holds the icon, name, two buttons and device
 * list, plus the model whose fields fill them. A subclass sets mModel in setModel, and getModel
 * returns that reference, which is null until the first setModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomSettingXmlModel;

/**
 * Binding of layout activity_room_setting: a room's picture, name and devices.
 */
public abstract class ActivityRoomSettingBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView nameText;
    public final Button btnAddDevice;
    public final Button btnDelete;
    public final RecyclerView recyclerView;
    /**
     * A subclass writes this in setModel and reads it on each rebind.
     */
    protected RoomSettingXmlModel mModel;

    protected ActivityRoomSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconImage, TextView nameText, Button btnAddDevice, Button btnDelete, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.btnAddDevice = btnAddDevice;
        this.btnDelete = btnDelete;
        this.recyclerView = recyclerView;
    }

    public abstract void setModel(RoomSettingXmlModel model);

    public RoomSettingXmlModel getModel() {
        return mModel;
    }
}
