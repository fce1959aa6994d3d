/*
 * Abstract base of the hub update item binding; it declares no views or variables and only
 * forwards the constructor.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout item_hub_update: its root only.
 */
public abstract class ItemHubUpdateBinding extends ViewDataBinding {
    protected ItemHubUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
