/*
 * Binds a SystemIntegrationXmlModel to the integration screen: the link text shows whether
 * linkState is 1, and three service rows each show on or off from their linked flag. A dirty bit
 * per field lets executeBindings rerun only the block for the value that changed. A new model or
 * invalidateAll (0x20) reruns all five blocks.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.integration.xmlmodel.SystemIntegrationXmlModel;

import unnamed.TextBindingAdapter;

/**
 * Binds SystemIntegrationXmlModel: the integration's state (linkState 0 not allowed, 1 allowed)
 * with its click, and each service's row with its linked state. Dirty bits: 0x1 the model,
 * 0x2 linkState, 0x4 amazonLinked, 0x8 googleLinked, 0x10 iftttLinked, 0x20 everything.
 */
public class ActivitySystemIntegrationBindingImpl extends ActivitySystemIntegrationBinding {

    public final TextView linkText;
    public final LinearLayout amazonRow;
    public final TextView amazonStateText;
    public final LinearLayout googleRow;
    public final TextView googleStateText;
    public final LinearLayout iftttRow;
    public final TextView iftttStateText;
    /**
     * Starts at -1 so the first pass runs every block.
     */
    public long mDirtyFlags = -1L;

    public ActivitySystemIntegrationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private ActivitySystemIntegrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields: 0 the model, 1 linkState, and 2 to 4 the three linked flags in row
        // order.
        super(bindingComponent, root, 5);
        // Clears the binding tag on all eight mapped views, slot 0 included.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        this.linkText = (TextView) bindings[1];
        this.amazonRow = (LinearLayout) bindings[2];
        this.amazonStateText = (TextView) bindings[3];
        this.googleRow = (LinearLayout) bindings[4];
        this.googleStateText = (TextView) bindings[5];
        this.iftttRow = (LinearLayout) bindings[6];
        this.iftttStateText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
            setModel((SystemIntegrationXmlModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setModel(SystemIntegrationXmlModel model) {
        updateRegistration(0, model);
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // Only the model bit is added; because every mask includes 0x1, a new model rereads all
        // fields and rewires all clicks.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes on local fields 0 to 4 count; for example, local field 3 sets 1
        // << 3 = 0x8, which matches only the 0x29 block.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 4) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SystemIntegrationXmlModel model = mModel;
        if ((dirtyFlags & 0x23L) != 0) {
            ObservableInt field = model != null ? model.getLinkState() : null;
            updateRegistration(1, field);
            // Only 1 means allowed; a null model or field, 0, or any other number shows the
            // not-allowed text.
            boolean allowed = field != null && field.get() == 1;
            linkText.setText(allowed ? R.string.integration_allowed : R.string.integration_not_allowed);
        }
        // 0x25 is the full bit, the first service's flag bit and the model bit.
        if ((dirtyFlags & 0x25L) != 0) {
            ObservableBoolean field = model != null ? model.getAmazonLinked() : null;
            updateRegistration(2, field);
            setLinked(amazonStateText, field);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ObservableBoolean field = model != null ? model.getGoogleLinked() : null;
            updateRegistration(3, field);
            setLinked(googleStateText, field);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ObservableBoolean field = model != null ? model.getIftttLinked() : null;
            updateRegistration(4, field);
            setLinked(iftttStateText, field);
        }
        // Clicks depend on the model alone, so only the model and full bits (0x21) rewire them.
        if ((dirtyFlags & 0x21L) != 0) {
            linkText.setOnClickListener(model != null ? model.getLinkClick() : null);
            amazonRow.setOnClickListener(model != null ? model.getAmazonClick() : null);
            googleRow.setOnClickListener(model != null ? model.getGoogleClick() : null);
            iftttRow.setOnClickListener(model != null ? model.getIftttClick() : null);
        }
    }

    /**
     * Shows switch_on only for a non-null flag that is true, so a null model or field reads as
     * off; the string is looked up from the view's context on every call.
     */
    private static void setLinked(TextView view, ObservableBoolean linked) {
        TextBindingAdapter.setText(view, view.getContext().getString(
                linked != null && linked.get() ? R.string.switch_on : R.string.switch_off));
    }
}
