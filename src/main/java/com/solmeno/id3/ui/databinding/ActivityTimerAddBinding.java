/*
 * Abstract binding for activity_timer_add that exposes the recycler view and the content layout
 * given by the subclass and holds the model; setModel is left to the subclass, and getModel
 * returns only what that subclass stores in mModel.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddXmlModel;

/**
 * Binding of layout activity_timer_add: the list of scenes or devices in its content area, and
 * TimerAddXmlModel (variable 1, "model").
 */
public abstract class ActivityTimerAddBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final LinearLayout layoutContent;
    /**
     * Stays null until the subclass's setModel assigns it.
     */
    protected TimerAddXmlModel mModel;

    protected ActivityTimerAddBinding(Object bindingComponent, View root, int localFieldCount,
                                      RecyclerView recyclerView, LinearLayout layoutContent) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.layoutContent = layoutContent;
    }

    public abstract void setModel(TimerAddXmlModel model);

    public TimerAddXmlModel getModel() {
        return mModel;
    }
}
