package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_location_map: the map fragment (map2) is found by its id.
 */
public abstract class ActivityLocationMapBinding extends ViewDataBinding {

    protected ActivityLocationMapBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
