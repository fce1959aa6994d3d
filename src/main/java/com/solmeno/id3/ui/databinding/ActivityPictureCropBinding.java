package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_picture_crop: its root only.
 */
public abstract class ActivityPictureCropBinding extends ViewDataBinding {
    protected ActivityPictureCropBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
