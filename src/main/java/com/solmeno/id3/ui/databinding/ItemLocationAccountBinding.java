/*
 * Abstract base for the shared-account row binding: holds the logo image, the name text and the
 * delete text that the subclass constructor passes in, plus the bound LocationAccountItemXmlModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.module.location.xmlmodel.LocationAccountItemXmlModel;

/**
 * Binding of layout item_location_account: an account the home is shared with.
 */
public abstract class ItemLocationAccountBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final TextView nameText;
    public final TextView deleteText;
    protected LocationAccountItemXmlModel mModel;

    protected ItemLocationAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoImage, TextView nameText, TextView deleteText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.nameText = nameText;
        this.deleteText = deleteText;
    }

    /**
     * Implementations keep the model in mModel, register it in local slot 0 and request a rebind.
     */
    public abstract void setModel(LocationAccountItemXmlModel model);
}
