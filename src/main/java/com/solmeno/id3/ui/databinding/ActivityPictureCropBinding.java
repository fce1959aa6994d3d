/*
 * Abstract binding that exposes the picture-crop layout's crop view, passed in by the subclass
 * that finds it; it holds no model.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import com.steelkiwi.cropiwa.CropIwaView;

/**
 * Binding of layout activity_picture_crop: the crop view.
 */
public abstract class ActivityPictureCropBinding extends ViewDataBinding {
    public final CropIwaView cropIwaView;

    protected ActivityPictureCropBinding(Object _bindingComponent, View _root, int _localFieldCount, CropIwaView cropIwaView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropIwaView = cropIwaView;
    }
}
