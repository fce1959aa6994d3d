/*
 * Binds a TimerAddXmlModel to the timer-add screen. Setting a model registers it. executeBindings
 * then reads the model's sceneMode flag to choose the hint text and hands the model's Next
 * listener to the button. Each change sets the single dirty bit and leads to a full rebind,
 * whether it is a new model or a notification from the model or from sceneMode.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.timer.xmlmodel.TimerAddXmlModel;

import unnamed.TextBindingAdapter;

/**
 * The hint above the list says whether a scene or a device is to be chosen; Next goes to the
 * model's click.
 */
public class ActivityTimerAddBindingImpl extends ActivityTimerAddBinding {

    /**
     * Maps views that carry no binding expression to their slots in the bindings array, so
     * mapBindings puts the content layout at index 3 and the list at index 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layoutContent, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }

    public final TextView hintText;
    public final Button nextButton;
    private long mDirtyFlags = -1L;

    public ActivityTimerAddBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 the root, 1 the hint, 2 the Next button, and 3 and 4 the views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityTimerAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields: 0 the model, 1 sceneMode.
        super(bindingComponent, root, 2, (RecyclerView) bindings[4], (LinearLayout) bindings[3]);
        this.hintText = (TextView) bindings[1];
        this.nextButton = (Button) bindings[2];
        ((View) bindings[0]).setTag(null);
        hintText.setTag(null);
        nextButton.setTag(null);
        // Stores this binding on the root, after the mapping tags above are dropped.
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
        setModel((TimerAddXmlModel) variable);
        return true;
    }

    @Override
    public void setModel(TimerAddXmlModel model) {
        updateRegistration(0, model);
        mModel = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 dirties the binding, and an ObservableBoolean reports that id on each
        // change. Returning true makes the base class schedule a rebind.
        if (fieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        TimerAddXmlModel model = mModel;
        ObservableBoolean sceneMode = model == null ? null : model.getSceneMode();
        // Re-registering on each pass moves the watch to the current model's sceneMode, so the old
        // model's flag stops causing rebinds.
        updateRegistration(1, sceneMode);
        // A null model or a null sceneMode counts as false, so the hint falls back to
        // choose_device. For example, sceneMode true gives choose_scene.
        boolean scenes = sceneMode != null && sceneMode.get();
        TextBindingAdapter.setText(hintText, hintText.getResources().getString(scenes ? R.string.choose_scene : R.string.choose_device));
        // With no model, the button's click listener is removed.
        nextButton.setOnClickListener(model == null ? null : model.getNextClick());
    }
}
