/*
 * Holds the logo and name views of a room tab together with its model;
 * ItemRoomIndicatorBindingImpl does the binding.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.room.xmlmodel.RoomIndicatorXmlModel;

/**
 * Binding of layout item_room_indicator: a room's tab.
 */
public abstract class ItemRoomIndicatorBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final TextView nameText;
    protected RoomIndicatorXmlModel mModel;

    protected ItemRoomIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoImage, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.nameText = nameText;
    }

    public abstract void setModel(RoomIndicatorXmlModel model);

    /**
     * Returns the last model passed to setModel, or null if none has been set or the last one was
     * null.
     */
    public RoomIndicatorXmlModel getModel() {
        return mModel;
    }
}
