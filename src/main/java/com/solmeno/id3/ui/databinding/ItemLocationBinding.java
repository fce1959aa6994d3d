/*
 * Abstract base for a home-list row binding: holds the five views that the subclass constructor
 * passes in (the name, update, selected and setting texts and the divider) and the bound
 * LocationItemXmlModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationItemXmlModel;

/**
 * Binding of layout item_location: a home of the homes list.
 */
public abstract class ItemLocationBinding extends ViewDataBinding {
    public final TextView nameText;
    public final TextView updateText;
    public final TextView selectedText;
    public final TextView settingText;
    public final View divider;
    protected LocationItemXmlModel mModel;

    protected ItemLocationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, TextView updateText, TextView selectedText, TextView settingText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.updateText = updateText;
        this.selectedText = selectedText;
        this.settingText = settingText;
        this.divider = divider;
    }

    /**
     * Implementations keep the model, register it in local slot 0, mark the row dirty and request
     * a rebind.
     */
    public abstract void setModel(LocationItemXmlModel model);
}
