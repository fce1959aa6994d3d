/*
 * Declares the views that the timer setting screen's code reaches directly: the day-toggle list,
 * the hour, minute and AM/PM wheels, the device name and the angle bar, plus the model slot. The
 * concrete binding passes these in from its bindings array and implements setModel; getModel
 * returns whatever setModel last stored.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.libra.wheelview.LoopView;
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingXmlModel;
import com.solmeno.id3.ui.view.DeviceSeekBar;

/**
 * Binding of layout activity_timer_setting: the day toggles, the time wheels, the device's name
 * and angle bar, and TimerSettingXmlModel (variable 1, "model").
 */
public abstract class ActivityTimerSettingBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final LoopView loopHour;
    public final LoopView loopMinute;
    public final LoopView loopAmPm;
    public final TextView tvDeviceName;
    public final DeviceSeekBar seekBarAngle;
    /**
     * Null until setModel is called; the concrete binding's executeBindings binds nothing while it
     * is null.
     */
    protected TimerSettingXmlModel mModel;

    protected ActivityTimerSettingBinding(Object bindingComponent, View root, int localFieldCount,
                                          RecyclerView recyclerView, LoopView loopHour, LoopView loopMinute,
                                          LoopView loopAmPm, TextView tvDeviceName, DeviceSeekBar seekBarAngle) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.loopHour = loopHour;
        this.loopMinute = loopMinute;
        this.loopAmPm = loopAmPm;
        this.tvDeviceName = tvDeviceName;
        this.seekBarAngle = seekBarAngle;
    }

    public abstract void setModel(TimerSettingXmlModel model);

    public TimerSettingXmlModel getModel() {
        return mModel;
    }
}
