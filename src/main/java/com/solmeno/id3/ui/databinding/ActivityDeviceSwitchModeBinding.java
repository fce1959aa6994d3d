/*
 * Abstract base for the switch-mode list's binding. It holds only the recycler view rv, which the
 * implementation's constructor supplies, and declares no model variable.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_device_switch_mode: the list of switch modes.
 */
public abstract class ActivityDeviceSwitchModeBinding extends ViewDataBinding {
    public final RecyclerView rv;

    protected ActivityDeviceSwitchModeBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rv = rv;
    }
}
