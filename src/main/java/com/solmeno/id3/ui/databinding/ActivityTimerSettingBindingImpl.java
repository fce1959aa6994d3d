/*
 * Binds a TimerSettingXmlModel to the timer setting screen in one pass. executeBindings reads
 * every observable it needs through small helpers, which register each one under the next local
 * field id, and then shows or hides views according to the time-mode and device-kind flags. Four
 * checkable buttons write back into the model through listeners set once in the constructor. The
 * wheels are reset only when their list or position differs from what they last received. Any
 * field-0 notification from the model or from a watched observable marks the binding dirty and
 * redraws every view.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.libra.wheelview.LoopView;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerSettingXmlModel;
import com.solmeno.id3.ui.view.DeviceSeekBar;
import com.solmeno.id3.ui.view.TimerSeekBar;

import java.util.List;

import unnamed.TextBindingAdapter;

/**
 * Binds the timer's settings: the fixed time / sunrise / sunset choice (both ways), the wheels or
 * the offset bar that goes with it, and the device part that fits the device: a switch (both
 * ways), open/pause/close buttons, a position bar with its angle bar, a top/bottom bar, the
 * favourite, and the delete button of a timer being edited. Any change rebinds it all.
 */
public class ActivityTimerSettingBindingImpl extends ActivityTimerSettingBinding {

    /**
     * Id-only views, placed after the tagged ones: the list at 26 and the device name at 27.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recyclerView, 26);
        sViewsWithIds.put(R.id.tvDeviceName, 27);
    }

    public final CompoundButton absoluteButton;
    public final CompoundButton sunriseButton;
    public final CompoundButton sunsetButton;
    public final View wheelsLayout;
    public final View offsetLayout;
    public final TextView offsetText;
    public final TimerSeekBar offsetBar;
    public final View deviceLayout;
    public final TextView statusText;
    public final CompoundButton switchButton;
    public final View buttonsLayout;
    public final ImageButton openButton;
    public final ImageButton pauseButton;
    public final ImageButton closeButton;
    public final DeviceSeekBar positionBar;
    public final DeviceSeekBar dualBar;
    public final View angleLayout;
    public final ImageButton angleLeftButton;
    public final ImageButton angleRightButton;
    public final TextView favoriteText;
    public final Button deleteButton;
    private long mDirtyFlags = -1L;
    /** The observables read in the last pass, each under its own local field id from 1. */
    private int registered;
    /**
     * The item list and position each wheel last received (index 0 hour, 1 minute, 2 AM/PM).
     * bindWheel compares the lists by reference.
     */
    private final Object[] wheelItems = new Object[3];
    private final int[] wheelPositions = new int[3];

    public ActivityTimerSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 28 slots: indexes 0 to 25 are the root and the tagged views, and 26 and 27 are found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private ActivityTimerSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 48 local fields leave id 0 for the model and ids from 1 upward for the observables that
        // watch() registers; a pass uses one id per read.
        super(bindingComponent, root, 48, (RecyclerView) bindings[26], (LoopView) bindings[5],
                (LoopView) bindings[6], (LoopView) bindings[7], (TextView) bindings[27], (DeviceSeekBar) bindings[22]);
        this.absoluteButton = (CompoundButton) bindings[1];
        this.sunriseButton = (CompoundButton) bindings[2];
        this.sunsetButton = (CompoundButton) bindings[3];
        this.wheelsLayout = (View) bindings[4];
        this.offsetLayout = (View) bindings[8];
        this.offsetText = (TextView) bindings[9];
        this.offsetBar = (TimerSeekBar) bindings[10];
        this.deviceLayout = (View) bindings[11];
        this.statusText = (TextView) bindings[12];
        this.switchButton = (CompoundButton) bindings[13];
        this.buttonsLayout = (View) bindings[14];
        this.openButton = (ImageButton) bindings[15];
        this.pauseButton = (ImageButton) bindings[16];
        this.closeButton = (ImageButton) bindings[17];
        this.positionBar = (DeviceSeekBar) bindings[18];
        this.dualBar = (DeviceSeekBar) bindings[19];
        this.angleLayout = (View) bindings[20];
        this.angleLeftButton = (ImageButton) bindings[21];
        this.angleRightButton = (ImageButton) bindings[23];
        this.favoriteText = (TextView) bindings[24];
        this.deleteButton = (Button) bindings[25];
        // Clears the mapping tags on indexes 0 to 25, the root and each tagged view.
        for (int i = 0; i < 26; i++) ((View) bindings[i]).setTag(null);
        // Two-way: a checked change writes the model, as @={...} would.
        absoluteButton.setOnCheckedChangeListener((button, checked) -> {
            // This listener also runs when check() flips the button during a rebind.
            // ObservableBoolean notifies only when its value differs, so writing back the value
            // just bound starts no further rebind.
            if (mModel != null) mModel.getAbsoluteTime().set(checked);
        });
        sunriseButton.setOnCheckedChangeListener((button, checked) -> {
            if (mModel != null) mModel.getSunrise().set(checked);
        });
        sunsetButton.setOnCheckedChangeListener((button, checked) -> {
            if (mModel != null) mModel.getSunset().set(checked);
        });
        // Same write-back as the time-mode buttons; the switch's separate click listener from the
        // model is set in executeBindings.
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            if (mModel != null) mModel.getSwitchOn().set(checked);
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) return false;
        setModel((TimerSettingXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(TimerSettingXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 counts, which ObservableBoolean, ObservableInt and ObservableField report
        // on each change. Returning true makes the base class schedule a rebind, and that rebind
        // redraws every view.
        if (fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        return true;
    }

    /** Watches the observable (under the next local field id) and gives it back. */
    private <T extends Observable> T watch(T observable) {
        // Ids are handed out in call order within a pass, starting at 1 because executeBindings
        // resets the counter to 0. A read therefore keeps its id only while the reads before it
        // stay the same, and inserting or reordering reads moves watches between ids.
        updateRegistration(++registered, observable);
        return observable;
    }

    private boolean is(ObservableBoolean value) {
        return watch(value).get();
    }

    private int number(ObservableInt value) {
        return watch(value).get();
    }

    private <T> T value(ObservableField<T> value) {
        return watch(value).get();
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void check(CompoundButton button, boolean checked) {
        // Skips setChecked when the state already matches, so an unchanged button is left alone
        // and its checked listener does not run.
        if (button.isChecked() != checked) button.setChecked(checked);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        TimerSettingXmlModel model = mModel;
        // With no model, nothing is bound and the views keep whatever they last showed.
        if (model == null) return;
        registered = 0;

        boolean absolute = is(model.getAbsoluteTime());
        boolean sunrise = is(model.getSunrise());
        boolean sunset = is(model.getSunset());
        check(absoluteButton, absolute);
        check(sunriseButton, sunrise);
        check(sunsetButton, sunset);
        show(wheelsLayout, absolute);
        // Arguments are evaluated left to right, so each wheel's position is watched just before
        // its list, and both are watched even when bindWheel returns early.
        bindWheel(loopHour, 0, number(model.getHour()), value(model.getHourList()));
        bindWheel(loopMinute, 1, number(model.getMinute()), value(model.getMinuteList()));
        bindWheel(loopAmPm, 2, number(model.getAmPmIndex()), value(model.getAmPmList()));
        // Either sun mode shows the offset part, and absolute mode shows the wheels. For example,
        // sunrise true with absolute false hides the wheels and shows the offset text and bar.
        show(offsetLayout, sunrise || sunset);
        TextBindingAdapter.setText(offsetText, value(model.getOffsetText()));
        int offset = number(model.getTimeOffset());
        // The offset is already watched above; without a listener the bar is not bound and keeps
        // its last offset.
        if (model.getOffsetSeekBarListener() != null) {
            ViewBindingAdapterKt.timeOffsetSeekBar(offsetBar, offset, model.getOffsetSeekBarListener(), 0, 0);
        }

        boolean switchMode = is(model.getSwitchMode());
        boolean singleControl = is(model.getSingleControl());
        boolean dualPosition = is(model.getDualPosition());
        boolean angleMode = is(model.getAngleMode());
        int operation = number(model.getOperation());
        show(deviceLayout, is(model.getDeviceVisible()));
        TextBindingAdapter.setText(statusText, value(model.getStatusText()));

        show(switchButton, switchMode);
        check(switchButton, is(model.getSwitchOn()));
        switchButton.setOnClickListener(model.getSwitchClick());

        // The button row shows only for a device that is none of switch, single control or dual
        // position. For example, singleControl true hides the row and, unless angleMode is on,
        // shows the position bar.
        show(buttonsLayout, !switchMode && !singleControl && !dualPosition);
        openButton.setImageDrawable(value(model.getOpenIcon()));
        pauseButton.setImageDrawable(value(model.getStopIcon()));
        closeButton.setImageDrawable(value(model.getCloseIcon()));
        openButton.setOnClickListener(model.getOpenClick());
        pauseButton.setOnClickListener(model.getPauseClick());
        closeButton.setOnClickListener(model.getCloseClick());

        show(positionBar, singleControl && !angleMode);
        // Both bars are bound on every pass even while hidden, and both take operation as their
        // value; only dualBar also receives the bottom position.
        ViewBindingAdapterKt.deviceSeekBar(positionBar, operation, model.getSeekBarListener(), null, null, true, null,
                null, null, null, model.getLeftStatusClick(), model.getRightStatusClick(), model.getCenterStatusClick(), 0, null, null);
        show(dualBar, dualPosition);
        ViewBindingAdapterKt.deviceSeekBar(dualBar, operation, model.getTdbuSeekBarListener(), null, null, true, null,
                null, null, null, null, null, null, number(model.getPositionBottom()), null, null);

        // Because && stops on false, angleAvailable is read only when singleControl is true. For
        // example, singleControl true, angleAvailable false and angleMode true shows the angle
        // part.
        show(angleLayout, singleControl && (is(model.getAngleAvailable()) || angleMode));
        // The angle bar's controllable state and colour are set by the screen, so only its
        // position and listener are bound here.
        seekBarAngle.setProgress(number(model.getAngle()));
        seekBarAngle.setOnProgressChangedListener(model.getAngleSeekBarListener());
        Drawable left = value(model.getLeftStatusDrawable());
        Drawable right = value(model.getRightStatusDrawable());
        angleLeftButton.setImageDrawable(left);
        angleRightButton.setImageDrawable(right);
        angleLeftButton.setOnClickListener(model.getAngleLeftStatusClick());
        angleRightButton.setOnClickListener(model.getAngleRightStatusClick());

        show(favoriteText, is(model.getFavoriteVisible()));
        // The favourite flag is carried by the view's selected state, not its visibility.
        favoriteText.setSelected(is(model.getFavorite()));
        favoriteText.setOnClickListener(model.getFavoriteClick());

        // The delete button shows only while editable is true; its listener is set either way.
        show(deleteButton, is(model.getEditable()));
        deleteButton.setOnClickListener(model.getDeleteClick());
    }

    /**
     * A wheel is set again only when its position or items changed since it was last bound, so a
     * rebind for another field leaves the item the user turned it to.
     */
    private void bindWheel(LoopView wheel, int index, int position, List<String> items) {
        // A null list leaves the wheel untouched and records nothing, so the next non-null list is
        // applied. The same list object at the same position, say 5, returns here. A different
        // list object with equal contents still resets the wheel, because the test is by
        // reference.
        if (items == null || (wheelItems[index] == items && wheelPositions[index] == position)) return;
        wheelItems[index] = items;
        wheelPositions[index] = position;
        ViewBindingAdapterKt.loopView(wheel, position, items);
    }
}
