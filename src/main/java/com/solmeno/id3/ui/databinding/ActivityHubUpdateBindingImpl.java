/*
 * Maps the hub-update layout's views and keeps them in step with a HubUpdateXmlModel through
 * ViewDataBinding's rebind cycle. setModel watches the model in local field 0. Each
 * executeBindings pass re-registers the nine observable fields it reads in slots 1 to 9 and copies
 * their values onto the views. A later set on any of them reaches onFieldChange, marks the binding
 * dirty and schedules another pass. One long, mDirtyFlags, guarded by the object's lock, tracks
 * whether a pass is pending.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.hub.xmlmodel.HubUpdateXmlModel;
import com.solmeno.id3.ui.view.UITextView;

import unnamed.TextBindingAdapter;

/**
 * Binds HubUpdateXmlModel: the version offered and its description, the progress bar while
 * updating, the outcome (text and icon), and the one button's word, state and click. Any change
 * redraws the screen.
 */
public class ActivityHubUpdateBindingImpl extends ActivityHubUpdateBinding {

    /**
     * Views found by resource id rather than by binding tag, each mapped to its index in the array
     * mapBindings returns; indices 4 to 6 feed the parent's icon, status text and button.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iconView, 4);
        sViewsWithIds.put(R.id.statusText, 5);
        sViewsWithIds.put(R.id.updateButton, 6);
    }

    private final TextView versionView;
    private final TextView descriptionView;
    private final ProgressBar progressBar;

    /**
     * All bits set, so hasPendingBindings reports true from the start; the constructor's
     * invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityHubUpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityHubUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Ten observed local fields: the model in 0 and its nine fields in 1 to 9, the same ids
        // updateRegistration uses below.
        super(bindingComponent, root, 10, (Button) bindings[6], (ImageView) bindings[4], (UITextView) bindings[5]);
        versionView = (TextView) bindings[1];
        descriptionView = (TextView) bindings[2];
        progressBar = (ProgressBar) bindings[3];
        // Clears the tag of all seven mapped views, root included; setRootTag then tags the root
        // with this binding.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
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
            setModel((HubUpdateXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(HubUpdateXmlModel model) {
        updateRegistration(0, model);
        this.model = model;
        notifyPropertyChanged(1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        HubUpdateXmlModel model = this.model;
        if (model == null) {
            // With no model the flags are already cleared and the views keep whatever they last
            // showed.
            return;
        }
        updateRegistration(1, model.getVersionText());
        TextBindingAdapter.setText(versionView, model.getVersionText().get());
        updateRegistration(2, model.getDescriptionText());
        TextBindingAdapter.setText(descriptionView, model.getDescriptionText().get());
        updateRegistration(3, model.isUpdating());
        progressBar.setVisibility(model.isUpdating().get() ? View.VISIBLE : View.GONE);
        updateRegistration(4, model.getProgress());
        progressBar.setProgress(model.getProgress().get());
        updateRegistration(5, model.isFailed());
        updateRegistration(6, model.isSuccess());
        // Failed wins over success: with both true the fail icon shows, and with neither true the
        // hub icon shows.
        iconView.setImageResource(model.isFailed().get() ? R.drawable.ic_connect_fail
                : model.isSuccess().get() ? R.drawable.ic_connect_success : R.drawable.ic_hub);
        updateRegistration(7, model.getResultText());
        TextBindingAdapter.setText(statusText, model.getResultText().get());
        updateRegistration(8, model.getButtonText());
        TextBindingAdapter.setText(updateButton, model.getButtonText().get());
        updateRegistration(9, model.getButtonEnabled());
        updateButton.setEnabled(model.getButtonEnabled().get());
        updateButton.setOnClickListener(model.getUpdateClick());
    }
}
