/*
 * Adds nothing to ViewDataBinding but a constructor that passes the binding component, root view
 * and local field count up unchanged.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_hub_list_update: its root only.
 */
public abstract class ActivityHubListUpdateBinding extends ViewDataBinding {
    protected ActivityHubListUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
