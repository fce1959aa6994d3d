/*
 * Drives the tubular motor wizard from one coarse dirty bit. Setting the model or any change on
 * any watched field marks the whole binding dirty. executeBindings then redraws every view from
 * the model's current state and re-registers all fourteen observed slots on each pass. Small
 * helpers register a field and read it (watch, text) or toggle a view between VISIBLE and GONE
 * (show). The step number decides which views show and what the shared action button does.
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
 * Binds DeviceAddWifiXmlModel to the tubular motor wizard. Step 1 shows the motor types, step 2
 * the scan list and Rescan, step 3 the Wi-Fi name and password (typed text goes back to the
 * model) with the action that goes on, step 4 the motor or remote choice, step 5 the pairing
 * mode, step 6 the hotspot instructions (the action connects to a hotspot already joined), step 7
 * the spinner and countdown, then the outcome. Any change redraws the step.
 */
public class ActivityDeivceAddWifiTubularMotorBindingImpl extends ActivityDeivceAddWifiTubularMotorBinding {

    private final TextView stepView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView imageView;
    private final View wifiLayout;
    private final EditText ssidView;
    private final EditText passwordView;
    private final TextView tipView;
    private final View actionButton;
    private final TextView buttonTextView;
    private final Button motorButton;
    private final Button remoteButton;
    private final Button modeButton;
    private final TextView countDownView;
    private final Button nextButton;
    private final Button tryAgainButton;

    /**
     * Only bit 0x1 is ever set, so the value means either nothing pending or a full redraw.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeivceAddWifiTubularMotorBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Twenty-one slots: index 0 is the root and indices 1 to 20 are the bound views, including
        // the four handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, null));
    }

    private ActivityDeivceAddWifiTubularMotorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fourteen observed slots: 0 model, 1 step, 2 to 4 step text, title and description, 5
        // image, 6 and 7 Wi-Fi name and password, 8 tip, 9 rescan enabled, 10 button text, 11
        // connecting, 12 countdown, 13 failed.
        super(bindingComponent, root, 14, (ImageView) bindings[17], (RecyclerView) bindings[5],
                (ImageView) bindings[12], (RecyclerView) bindings[6]);
        stepView = (TextView) bindings[1];
        titleView = (TextView) bindings[2];
        descriptionView = (TextView) bindings[3];
        imageView = (ImageView) bindings[4];
        wifiLayout = (View) bindings[7];
        ssidView = (EditText) bindings[8];
        passwordView = (EditText) bindings[9];
        tipView = (TextView) bindings[10];
        actionButton = (View) bindings[11];
        buttonTextView = (TextView) bindings[13];
        motorButton = (Button) bindings[14];
        remoteButton = (Button) bindings[15];
        modeButton = (Button) bindings[16];
        countDownView = (TextView) bindings[18];
        nextButton = (Button) bindings[19];
        tryAgainButton = (Button) bindings[20];
        // Clears the binding tags on all mapped views, the root included, once the fields are
        // assigned.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        TextBindingAdapter.setTextWatcher(ssidView, text -> {
            if (mViewModel != null) mViewModel.getSsid().set(text);
        });
        TextBindingAdapter.setTextWatcher(passwordView, text -> {
            if (mViewModel != null) mViewModel.getPassword().set(text);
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
            setViewModel((DeviceAddWifiXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(DeviceAddWifiXmlModel viewModel) {
        updateRegistration(0, viewModel);
        mViewModel = viewModel;
        notifyPropertyChanged(1);
        // Requests a full redraw because this binding keeps no per-field bits.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any change from any slot sets the single bit. Returning true lets ViewDataBinding
            // schedule a rebind.
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the bit before reading the model, so a change during the redraw sets it again
            // and causes another pass.
            mDirtyFlags = 0;
        }
        DeviceAddWifiXmlModel model = mViewModel;
        if (model == null) {
            // With no model, the views keep whatever the last pass drew.
            return;
        }
        int step = watch(1, model.getStep()).get();
        // Connecting and failed count only on step 7. For example, isConnecting being true on step
        // 3 shows no spinner and no Try again button.
        boolean connecting = watch(11, model.isConnecting()).get() && step == 7;
        boolean failed = watch(13, model.isFailed()).get() && step == 7;
        TextBindingAdapter.setText(stepView, text(2, model.getStepText()));
        TextBindingAdapter.setText(titleView, text(3, model.getTitle()));
        TextBindingAdapter.setText(descriptionView, text(4, model.getDescription()));
        // The image is watched on slot 5 and its view is hidden whenever the drawable is null.
        updateRegistration(5, model.getImage());
        Drawable image = model.getImage().get();
        imageView.setImageDrawable(image);
        show(imageView, image != null);
        show(deviceList, step == 1);
        show(wifiList, step == 2);
        show(wifiLayout, step == 3);
        TextBindingAdapter.setText(ssidView, text(6, model.getSsid()));
        TextBindingAdapter.setText(passwordView, text(7, model.getPassword()));
        show(tipView, watch(8, model.getShowTip()).get());
        // One button serves three steps. Step 2 gets the rescan listener, step 3 the next
        // listener, and every other step the connect listener, even steps where the button is
        // hidden.
        show(actionButton, step == 2 || step == 3 || step == 6);
        // Enabled state comes from getRescanEnabled on every step where the button shows,
        // including steps 3 and 6.
        actionButton.setEnabled(watch(9, model.getRescanEnabled()).get());
        actionButton.setOnClickListener(step == 2 ? model.getRescaneClick() : step == 3 ? model.getNextClick() : model.getConnectClick());
        show(rescanImage, step == 2);
        TextBindingAdapter.setText(buttonTextView, text(10, model.getButtonText()));
        show(motorButton, step == 4);
        motorButton.setOnClickListener(model.getHubPairClick());
        show(remoteButton, step == 4);
        remoteButton.setOnClickListener(model.getRemtoePairClick());
        show(modeButton, step == 5);
        modeButton.setOnClickListener(model.getModeClick());
        show(connectingImage, connecting);
        show(countDownView, connecting);
        TextBindingAdapter.setText(countDownView, text(12, model.getCountDown()));
        // For example, on step 7 after connecting ends with failed set, Next and Try again both
        // show.
        show(nextButton, step == 1 || step == 5 || step == 6 || (step == 7 && !connecting));
        nextButton.setOnClickListener(model.getNextClick());
        show(tryAgainButton, failed);
        tryAgainButton.setOnClickListener(model.getTryAgainClick());
    }

    /**
     * Registers the field on the given slot and returns it for chaining. Each field needs its own
     * slot id, because registering another field on the same id replaces the earlier watch.
     */
    private <T extends androidx.databinding.Observable> T watch(int localFieldId, T field) {
        updateRegistration(localFieldId, field);
        return field;
    }

    /**
     * Returns the field's string as is, so null passes straight to the text adapter.
     */
    private String text(int localFieldId, ObservableField<String> field) {
        return watch(localFieldId, field).get();
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no room in the layout.
     */
    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
