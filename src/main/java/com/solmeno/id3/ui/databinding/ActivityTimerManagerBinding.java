/*
 * Declares the timer manager screen's two lists and its model slot. The concrete binding hands the
 * lists in from its constructor and implements setModel, which stores the model in mModel for
 * getModel to return.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.timer.xmlmodel.TimerManageXmlModel;

/**
 * Binding of layout activity_timer_manager: the day toggles, the timers, and the title of
 * TimerManageXmlModel (variable 1, "model").
 */
public abstract class ActivityTimerManagerBinding extends ViewDataBinding {
    public final RecyclerView dayList;
    public final RecyclerView timerList;
    protected TimerManageXmlModel mModel;

    protected ActivityTimerManagerBinding(Object bindingComponent, View root, int localFieldCount,
                                          RecyclerView dayList, RecyclerView timerList) {
        super(bindingComponent, root, localFieldCount);
        this.dayList = dayList;
        this.timerList = timerList;
    }

    public abstract void setModel(TimerManageXmlModel model);

    public TimerManageXmlModel getModel() {
        return mModel;
    }
}
