package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of layout activity_timer_manager: the views found by id.
 */
public abstract class ActivityTimerManagerBinding extends ViewDataBinding {
    public final RecyclerView dayList;
    public final RecyclerView timerList;

    protected ActivityTimerManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView dayList, RecyclerView timerList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dayList = dayList;
        this.timerList = timerList;
    }
}
