package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.RoomItemXmlModel;
import com.solmeno.id3.ui.view.flodingcell.FoldingCell;

/**
 * Binding of layout item_room: a room card that unfolds to its slider, or the "add room" cell.
 */
public abstract class ItemRoomBinding extends ViewDataBinding {
    public final View addLayout;
    public final FoldingCell foldingCell;

    protected RoomItemXmlModel mModel;

    protected ItemRoomBinding(Object _bindingComponent, View _root, int _localFieldCount, View addLayout, FoldingCell foldingCell) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addLayout = addLayout;
        this.foldingCell = foldingCell;
    }

    public abstract void setModel(RoomItemXmlModel model);

    public RoomItemXmlModel getModel() {
        return mModel;
    }
}
