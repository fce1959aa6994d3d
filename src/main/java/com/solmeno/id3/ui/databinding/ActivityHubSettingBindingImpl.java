/*
 * Keeps a hub-setting screen in step with a HubSettingXmlModel. setModel, or a change in one of
 * the model's seven observable fields, sets a bit in mDirtyFlags and asks for a rebind;
 * executeBindings later takes and clears those bits, rereads only the affected fields and pushes
 * text, visibility and click listeners onto the mapped views. Registration slots 0 to 7 tie each
 * observable to onFieldChange, which routes by slot to a handler that sets that slot's bit. Bit
 * 0x100, set by invalidateAll, is in every mask, so a full rebind refreshes every view.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.module.hub.xmlmodel.HubSettingXmlModel;
import com.solmeno.id3.ui.view.SwitchButton;
import com.solmeno.id3.ui.view.UIShadowLayout;
import com.solmeno.id3.ui.view.UITextView;

import androidx.databinding.DataBindingComponent;
import unnamed.TextBindingAdapter;

public class ActivityHubSettingBindingImpl extends ActivityHubSettingBinding {

    /**
     * Only the scroll view is found by id, in slot 19; slots 0 to 18 hold the remaining views kept
     * in the mboundView fields.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.scrollView, 19);
    }

    public final FrameLayout mboundView0;
    public final LinearLayout mboundView1;
    public final LinearLayout mboundView14;
    public final Button mboundView18;
    public final LinearLayout mboundView5;
    public final UITextView mboundView10;
    public final SwitchButton mboundView11;
    public final UITextView mboundView12;
    public final UIShadowLayout mboundView13;
    public final ImageView mboundView15;
    public final UITextView mboundView16;
    public final UIShadowLayout mboundView17;
    public final UITextView mboundView2;
    public final UITextView mboundView3;
    public final UIShadowLayout mboundView4;
    public final UITextView mboundView6;
    public final UITextView mboundView7;
    public final UIShadowLayout mboundView8;
    public final UITextView mboundView9;

    public ActivityHubSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }
    public ActivityHubSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 8 covers registration slots 0 to 7: the model itself and its
        // seven observable fields.
        super(bindingComponent, root, 8
                , (NestedScrollView) bindings[19]
                );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (UITextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (SwitchButton) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (UITextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (UIShadowLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (ImageView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (UITextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (UIShadowLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (Button) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (UITextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (UITextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (UIShadowLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (UITextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (UITextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (UIShadowLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (UITextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // Schedules a full first pass; with no model set yet, that pass writes null texts and
        // listeners, leaves the icon in slot 15 GONE and shows the secondary rows.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, and 0x100 is in every mask in
                // executeBindings, so the next pass recomputes and rewrites every view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(HubSettingXmlModel model) {
        // Moves the slot-0 listener onto the new model, so the model's own change notifications
        // reach onChangeModel.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            // Bit 0x1 is in every field mask, so a new model makes the next pass refetch all seven
            // fields and five listeners from it.
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 matches the model variable id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than 1, so the caller knows the variable was not taken.
        boolean variableSet = true;
        // variable id 1 holds the model
        if (1 == variableId) {
            setModel((HubSettingXmlModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Each case number is the slot passed to updateRegistration for that object, and the cast
        // relies on that pairing; an unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((HubSettingXmlModel) object, fieldId);
            case 1 :
                return onChangeNameField((ObservableField) object, fieldId);
            case 2 :
                return onChangeToggleFlag((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeSummaryField((ObservableField) object, fieldId);
            case 4 :
                return onChangeLabelField((ObservableField) object, fieldId);
            case 5 :
                return onChangeHintField((ObservableField) object, fieldId);
            case 6 :
                return onChangeSecondaryFlag((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeDetailField((ObservableField) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeModel(HubSettingXmlModel model, int fieldId) {
        // Only fieldId 0, the all-properties id, marks the model dirty; a notification for any
        // other single property returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each field handler repeats the onChangeModel pattern with its own bit: name 0x2, toggle 0x4,
     * summary 0x8, label 0x10, hint 0x20, secondary 0x40, detail 0x80.
     */
    public final boolean onChangeNameField(ObservableField<String> NameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeToggleFlag(ObservableBoolean ToggleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSummaryField(ObservableField<String> SummaryField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLabelField(ObservableField<String> LabelField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHintField(ObservableField<String> HintField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSecondaryFlag(ObservableBoolean SecondaryFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDetailField(ObservableField<String> DetailField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Locals start at null, false or 0, so any branch skipped by a null model or field leaves
        // a neutral value to write.
        long dirtyFlags = 0;
        boolean modelSecondaryFlagValue = false;
        int modelSecondaryFlagVisibility = 0;
        boolean modelToggleFlagValue = false;
        int modelToggleFlagVisibility = 0;
        String modelNameFieldValue = null;
        String modelHintFieldValue = null;
        View.OnClickListener modelTopListener = null;
        String modelDetailFieldValue = null;
        HubSettingXmlModel model = null;
        View.OnClickListener modelSwitchListener = null;
        String modelLabelFieldValue = null;
        View.OnClickListener modelSubmitListener = null;
        String modelSummaryFieldValue = null;
        ObservableField<String> modelNameField = null;
        ObservableBoolean modelToggleFlag = null;
        View.OnClickListener modelActionListener = null;
        View.OnClickListener modelBottomListener = null;
        ObservableField<String> modelSummaryField = null;
        ObservableBoolean modelSecondaryFlag = null;
        ObservableField<String> modelDetailField = null;
        ObservableField<String> modelHintField = null;
        ObservableField<String> modelLabelField = null;

        // Takes and clears the flags in one locked step, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mModel once, so the whole pass works from one model.
        model = mModel;

        // 0x1ff covers bits 0x1 to 0x100; with none of them set, no value is fetched.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Mask 0x103 means full rebind, new model or name change. Example: a name edit alone
            // gives dirtyFlags 0x2, which matches here but not 0x105, 0x109 or the rest, so only
            // the name is refetched and only mboundView2 is written.
            if ((dirtyFlags & 0x103L) != 0) {
                if (model != null) {
                    modelNameField = model.getNameField();
                }
                // Registers the field even when it is null, so slot 1 always follows whatever
                // field the current model returns.
                updateRegistration(1, modelNameField);
                if (modelNameField != null) {
                    modelNameFieldValue = modelNameField.get();
                }
            }
            // Mask 0x105 means toggle flag, model or full rebind; a null model or flag leaves the
            // value false, which hides the icon.
            if ((dirtyFlags & 0x105L) != 0) {
                if (model != null) {
                    modelToggleFlag = model.getToggleFlag();
                }
                updateRegistration(2, modelToggleFlag);
                if (modelToggleFlag != null) {
                    modelToggleFlagValue = modelToggleFlag.get();
                }
                if((dirtyFlags & 0x105L) != 0) {
                    if(modelToggleFlagValue) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // the icon is shown only while the toggle flag is set
                    modelToggleFlagVisibility = (modelToggleFlagValue) ? View.VISIBLE : View.GONE;
            }
            // The listeners come from plain getters with no slot of their own, so they are
            // refetched only on a new model or full rebind; with a null model they stay null and
            // the click listeners are removed.
            if ((dirtyFlags & 0x101L) != 0 && model != null) {
                modelSwitchListener = model.getSwitchListener();
                modelSubmitListener = model.getSubmitListener();
                modelTopListener = model.getTopListener();
                modelActionListener = model.getActionListener();
                modelBottomListener = model.getBottomListener();
            }
            // Summary, label, hint and detail repeat the name pattern with slots 3, 4, 5 and 7 and
            // bits 0x8, 0x10, 0x20 and 0x80.
            if ((dirtyFlags & 0x109L) != 0) {
                if (model != null) {
                    modelSummaryField = model.getSummaryField();
                }
                updateRegistration(3, modelSummaryField);
                if (modelSummaryField != null) {
                    modelSummaryFieldValue = modelSummaryField.get();
                }
            }
            if ((dirtyFlags & 0x111L) != 0) {
                if (model != null) {
                    modelLabelField = model.getLabelField();
                }
                updateRegistration(4, modelLabelField);
                if (modelLabelField != null) {
                    modelLabelFieldValue = modelLabelField.get();
                }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                if (model != null) {
                    modelHintField = model.getHintField();
                }
                updateRegistration(5, modelHintField);
                if (modelHintField != null) {
                    modelHintFieldValue = modelHintField.get();
                }
            }
            // Mask 0x141 means secondary flag, model or full rebind. Example: a true flag gives
            // GONE for the seven views in the apply step, while a null model leaves it false and
            // shows them.
            if ((dirtyFlags & 0x141L) != 0) {
                if (model != null) {
                    modelSecondaryFlag = model.getSecondaryFlag();
                }
                updateRegistration(6, modelSecondaryFlag);
                if (modelSecondaryFlag != null) {
                    modelSecondaryFlagValue = modelSecondaryFlag.get();
                }
                if((dirtyFlags & 0x141L) != 0) {
                    if(modelSecondaryFlagValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // the secondary rows are hidden while the secondary flag is set
                    modelSecondaryFlagVisibility = (modelSecondaryFlagValue) ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x181L) != 0) {
                if (model != null) {
                    modelDetailField = model.getDetailField();
                }
                updateRegistration(7, modelDetailField);
                if (modelDetailField != null) {
                    modelDetailFieldValue = modelDetailField.get();
                }
            }
        }

        // From here the views are written, each group under the same mask used to compute its
        // value, so a view is touched only when its inputs may have changed.
        if ((dirtyFlags & 0x101L) != 0) {
                this.mboundView1.setOnClickListener(modelTopListener);
                this.mboundView11.setOnClickListener(modelSwitchListener);
                this.mboundView14.setOnClickListener(modelActionListener);
                this.mboundView18.setOnClickListener(modelSubmitListener);
                this.mboundView5.setOnClickListener(modelBottomListener);
        }
        if ((dirtyFlags & 0x181L) != 0) {
                // Detail text goes to mboundView10, under the same mask that fetched it.
                TextBindingAdapter.setText(this.mboundView10, modelDetailFieldValue);
        }
        // These seven views share one visibility value.
        if ((dirtyFlags & 0x141L) != 0) {
            this.mboundView12.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView13.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView17.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView3.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView4.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView7.setVisibility(modelSecondaryFlagVisibility);
            this.mboundView8.setVisibility(modelSecondaryFlagVisibility);
        }
        if ((dirtyFlags & 0x105L) != 0) {
                // Only the icon in slot 15 follows the toggle flag.
                this.mboundView15.setVisibility(modelToggleFlagVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {
                TextBindingAdapter.setText(this.mboundView16, modelHintFieldValue);
        }
        if ((dirtyFlags & 0x103L) != 0) {
                // Name text lands in mboundView2; label text goes to 6 and summary text to 9
                // below.
                TextBindingAdapter.setText(this.mboundView2, modelNameFieldValue);
        }
        if ((dirtyFlags & 0x111L) != 0) {
                TextBindingAdapter.setText(this.mboundView6, modelLabelFieldValue);
        }
        if ((dirtyFlags & 0x109L) != 0) {
                TextBindingAdapter.setText(this.mboundView9, modelSummaryFieldValue);
        }
    }
    // bits 0x1-0x80: the model and its observable fields; 0x100: rebind everything
    public long mDirtyFlags = -1L;
}
