package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_timer_setting: the views found by id.
 */
public abstract class ActivityTimerSettingBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView tvDeviceName;

    protected ActivityTimerSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, TextView tvDeviceName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.tvDeviceName = tvDeviceName;
    }
}
