/*
 * Drives the curtain Wi-Fi wizard from one coarse dirty bit. setXmlModel and any watched field
 * change mark the whole binding dirty, and executeBindings then redraws every view from the model,
 * re-registering all fourteen observed slots on each pass. The step number decides which views
 * show and which listener the shared action button gets. The watch, text and show helpers register
 * and read fields and toggle visibility.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddWifiXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds DeviceAddWifiXmlModel to the Wi-Fi wizard. Step 1 shows the scan list and Rescan, step 2
 * the Wi-Fi name and password (typed text goes back to the model) with the action that goes on,
 * steps 3 and 4 the instructions (on step 4 the action connects to a hotspot already joined),
 * step 5 the spinner and countdown, then the outcome. Any change redraws the step.
 */
public class ActivityDeviceAddWifiCurtainBindingImpl extends ActivityDeviceAddWifiCurtainBinding {

    private final TextView stepView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView imageView;
    private final View wifiLayout;
    private final EditText ssidView;
    private final EditText passwordView;
    private final TextView tipView;
    private final TextView buttonTextView;
    private final TextView countDownView;
    private final Button nextButton;
    private final Button tryAgainButton;

    /**
     * Only bit 0x1 is used, so the value means either nothing pending or a full redraw.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceAddWifiCurtainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seventeen slots: index 0 is the root and indices 1 to 16 are the bound views, including
        // the four passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, null));
    }

    private ActivityDeviceAddWifiCurtainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fourteen observed slots: 0 model, 1 step, 2 to 4 texts, 5 image, 6 and 7 Wi-Fi name and
        // password, 8 tip, 9 rescan enabled, 10 button text, 11 connecting, 12 countdown, 13
        // failed.
        super(bindingComponent, root, 14, (View) bindings[10], (ImageView) bindings[13], (ImageView) bindings[11],
                (RecyclerView) bindings[5]);
        stepView = (TextView) bindings[1];
        titleView = (TextView) bindings[2];
        descriptionView = (TextView) bindings[3];
        imageView = (ImageView) bindings[4];
        wifiLayout = (View) bindings[6];
        ssidView = (EditText) bindings[7];
        passwordView = (EditText) bindings[8];
        tipView = (TextView) bindings[9];
        buttonTextView = (TextView) bindings[12];
        countDownView = (TextView) bindings[14];
        nextButton = (Button) bindings[15];
        tryAgainButton = (Button) bindings[16];
        // Clears the binding tags on all mapped views, the root included.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        TextBindingAdapter.setTextWatcher(ssidView, text -> {
            if (mXmlModel != null) mXmlModel.getSsid().set(text);
        });
        TextBindingAdapter.setTextWatcher(passwordView, text -> {
            if (mXmlModel != null) mXmlModel.getPassword().set(text);
        });
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        if (1 == variableId) {
            setXmlModel((DeviceAddWifiXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setXmlModel(DeviceAddWifiXmlModel xmlModel) {
        updateRegistration(0, xmlModel);
        mXmlModel = xmlModel;
        notifyPropertyChanged(1);
        // A new model forces a full redraw because no per-field bits exist.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any slot and any field id sets the single bit. Returning true lets ViewDataBinding
            // schedule a rebind.
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so changes made during the redraw dirty the binding again.
            mDirtyFlags = 0;
        }
        DeviceAddWifiXmlModel model = mXmlModel;
        if (model == null) {
            // With no model, the views stay as the last pass left them.
            return;
        }
        int step = watch(1, model.getStep()).get();
        // Connecting and failed matter only on step 5. For example, isFailed being true on step 2
        // leaves Try again hidden.
        boolean connecting = watch(11, model.isConnecting()).get() && step == 5;
        boolean failed = watch(13, model.isFailed()).get() && step == 5;
        TextBindingAdapter.setText(stepView, text(2, model.getStepText()));
        TextBindingAdapter.setText(titleView, text(3, model.getTitle()));
        TextBindingAdapter.setText(descriptionView, text(4, model.getDescription()));
        updateRegistration(5, model.getImage());
        Drawable image = model.getImage().get();
        imageView.setImageDrawable(image);
        show(imageView, image != null);
        // The network list shows only on step 1, and the name and password form only on step 2.
        show(recyclerView, step == 1);
        show(wifiLayout, step == 2);
        TextBindingAdapter.setText(ssidView, text(6, model.getSsid()));
        TextBindingAdapter.setText(passwordView, text(7, model.getPassword()));
        show(tipView, watch(8, model.getShowTip()).get());
        // Shown on steps 1, 2 and 4. Step 1 gets the rescan listener, step 2 the next listener,
        // and any other step the connect listener, so step 4 connects.
        show(btnAction, step == 1 || step == 2 || step == 4);
        // Enabled state comes from getRescanEnabled on all three steps where the button shows.
        btnAction.setEnabled(watch(9, model.getRescanEnabled()).get());
        btnAction.setOnClickListener(step == 1 ? model.getRescaneClick() : step == 2 ? model.getNextClick() : model.getConnectClick());
        show(ivRescan, step == 1);
        TextBindingAdapter.setText(buttonTextView, text(10, model.getButtonText()));
        show(ivProgress, connecting);
        show(countDownView, connecting);
        TextBindingAdapter.setText(countDownView, text(12, model.getCountDown()));
        // For example, on step 5 once connecting ends with failed set, Next and Try again both
        // show.
        show(nextButton, step == 3 || step == 4 || (step == 5 && !connecting));
        nextButton.setOnClickListener(model.getNextClick());
        show(tryAgainButton, failed);
        tryAgainButton.setOnClickListener(model.getTryAgainClick());
    }

    /**
     * Registers the field on the given slot and returns it. Slot ids must be unique, because
     * reusing one replaces the earlier watch.
     */
    private <T extends androidx.databinding.Observable> T watch(int localFieldId, T field) {
        updateRegistration(localFieldId, field);
        return field;
    }

    private String text(int localFieldId, ObservableField<String> field) {
        return watch(localFieldId, field).get();
    }

    /**
     * GONE, not INVISIBLE, so hidden views take no room in the layout.
     */
    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
