/*
 * Binds the device-add screen's views to a DeviceAddXmlModel and its observable fields. The
 * constructor takes the views out of the mapped bindings array and marks everything dirty.
 * setModel and the onChange handlers set bits in dirtyFlags under the object lock, and a true
 * result or requestRebind leads to executeBindings. executeBindings takes a snapshot of the bits
 * and clears them, then re-reads and re-registers only the observables whose bits are set. It then
 * pushes text, visibility, enabled state, backgrounds and click listeners to the views. The step
 * number drives the step text, the action button, the footer and the main button's label and
 * listener.
 */
package com.solmeno.id3.ui.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel;
import com.solmeno.id3.ui.view.UIShadowLayout;
import com.solmeno.id3.ui.view.UITextView;

import pl.droidsonroids.gif.GifImageView;

import unnamed.BackgroundBindingAdapter;
import androidx.databinding.DataBindingComponent;
import unnamed.DrawableResources;
import unnamed.GifBindingAdapter;
import unnamed.TextBindingAdapter;

/**
 * Every read of or write to dirtyFlags is done while holding the lock on this binding, so change
 * callbacks and the binding pass can run on different threads without losing bits.
 */
public class ActivityDeviceAddBindingImpl extends ActivityDeviceAddBinding  {

    /**
     * Holds the views that have an id but no binding expression, keyed to bindings-array slots 17
     * to 19; they go to the superclass constructor rather than to fields here.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.smarthome.app.amigoconnect.R.id.scrollView, 17);
        sViewsWithIds.put(com.smarthome.app.amigoconnect.R.id.more_progress, 18);
        sViewsWithIds.put(com.smarthome.app.amigoconnect.R.id.recyclerView, 19);
    }
    // Each bit marks a pending change of the model or one of its observables
    public long dirtyFlags = -1L;
    // views
    public final LinearLayout rootLayout;
    /**
     * The view fields from rootLayout through helpText come from bindings slots 0 to 16, the slots
     * mapBindings assigns to views that carry binding expressions.
     */
    public final UITextView stepText;
    public final Button actionButton;
    public final View divider;
    public final Button mainButton;
    public final UIShadowLayout shadowLayoutLeft;
    public final UITextView hintText;
    public final LinearLayout footerLayout;
    public final Button secondaryButton;
    public final UIShadowLayout shadowLayout;
    public final UITextView subtitleText;
    public final ImageView iconImage;
    public final GifImageView loadingGif;
    public final LinearLayout contentLayout;
    public final TextView labelText;
    public final UITextView summaryText;
    public final UITextView helpText;

    public ActivityDeviceAddBindingImpl(DataBindingComponent component, View root) {
        // mapBindings walks the view tree under root and fills an array of 20 slots, indexes 0 to
        // 19, which the second constructor then casts into typed views.
        this(component, root, ViewDataBinding.mapBindings(component, root, 20, null, sViewsWithIds));
    }
    public ActivityDeviceAddBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // 9 is the count of local observable slots, ids 0 to 8, which onFieldChange dispatches on
        // and executeBindings passes to updateRegistration.
        super(component, root, 9
            , (ImageView) bindings[18]
            , (RecyclerView) bindings[19]
            , (NestedScrollView) bindings[17]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing each tag removes the marker mapBindings used to find the view, so the view's
        // tag is free for other use.
        this.rootLayout.setTag(null);
        this.stepText = (UITextView) bindings[1];
        this.stepText.setTag(null);
        this.actionButton = (Button) bindings[10];
        this.actionButton.setTag(null);
        this.divider = (View) bindings[11];
        this.divider.setTag(null);
        this.mainButton = (Button) bindings[12];
        this.mainButton.setTag(null);
        this.shadowLayoutLeft = (UIShadowLayout) bindings[13];
        this.shadowLayoutLeft.setTag(null);
        this.hintText = (UITextView) bindings[14];
        this.hintText.setTag(null);
        this.footerLayout = (LinearLayout) bindings[15];
        this.footerLayout.setTag(null);
        this.secondaryButton = (Button) bindings[16];
        this.secondaryButton.setTag(null);
        this.shadowLayout = (UIShadowLayout) bindings[2];
        this.shadowLayout.setTag(null);
        this.subtitleText = (UITextView) bindings[3];
        this.subtitleText.setTag(null);
        this.iconImage = (ImageView) bindings[4];
        this.iconImage.setTag(null);
        this.loadingGif = (GifImageView) bindings[5];
        this.loadingGif.setTag(null);
        this.contentLayout = (LinearLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.labelText = (TextView) bindings[7];
        this.labelText.setTag(null);
        this.summaryText = (UITextView) bindings[8];
        this.summaryText.setTag(null);
        this.helpText = (UITextView) bindings[9];
        this.helpText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass writes every bound view.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x200 is contained in every mask that executeBindings tests, so this one bit
            // forces every view group to be rebound.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from the moment any handler sets a bit until executeBindings takes its
            // snapshot and clears the field.
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1, the model, is accepted; any other id returns false so the caller
        // knows nothing was set.
        if (1 == variableId) {
            setModel((DeviceAddXmlModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    @Override
    public void setModel(DeviceAddXmlModel model) {
        // Moves the slot-1 listener from the old model to this one, so later notifications from
        // the new model reach onFieldChange with localFieldId 1.
        updateRegistration(1, model);
        this.model = model;
        synchronized (this) {
            // Bit 0x2 is part of every per-view mask in executeBindings, so a new model causes
            // every observable to be re-read and re-registered.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. Slot 0 is hint, 1 model, 2
        // iconVisible, 3 label, 4 buttonTint, 5 enabled, 6 subtitle, 7 icon and 8 step. Ids with
        // no case return false and schedule no rebind.
        switch(localFieldId) {
            case 0 :
                return onChangeHint((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModel((DeviceAddXmlModel) object, fieldId);
            case 2 :
                return onChangeIconVisible((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeLabel((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeButtonTint((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeSubtitle((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeIcon((ObservableField<Drawable>) object, fieldId);
            case 8 :
                return onChangeStep((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change to the whole object, marks the model dirty. A notification for one
     * named property returns false, so no rebind follows from it.
     */
    public final boolean onChangeModel(DeviceAddXmlModel model, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The hint observable sets bit 0x1, which executeBindings tests through mask 0x203 before
     * writing the hint, summary and help texts.
     */
    public final boolean onChangeHint(ObservableField<String> Hint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 feeds mask 0x212 for the main button background and mask 0x312 for its text.
     */
    public final boolean onChangeButtonTint(ObservableBoolean ButtonTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 feeds mask 0x222, which covers the enabled state of both buttons and the visibility
     * of the loading GIF, the content, the main button and the help text.
     */
    public final boolean onChangeEnabled(ObservableBoolean Enabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeIconVisible(ObservableBoolean IconVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeIcon(ObservableField<Drawable> Icon, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 feeds mask 0x302 for the step-dependent views and mask 0x312 for the main button
     * text.
     */
    public final boolean onChangeStep(ObservableInt Step, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLabel(ObservableField<String> Label, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitle(ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking a copy of the bits and clearing them under the lock means a change that
            // arrives during this pass sets fresh bits and brings another pass, instead of being
            // wiped out.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // From here on, dirtyFlags is the local copy. Extra bits OR'd into it only steer later
        // steps of this pass and are never written back to the field.
        DeviceAddXmlModel model = this.model;
        View.OnClickListener noListener = null;
        Drawable iconDrawable;
        View.OnClickListener iconClickListener;
        int contentVisibility;
        boolean buttonTint;
        int mainButtonVisibility;
        boolean isStep3;
        String stepString;
        int actionVisibility;
        View.OnClickListener actionClickListener;
        ObservableInt stepField;
        int loadingVisibility;
        boolean isStep1;
        View.OnClickListener nextClickListener;
        String label;
        boolean buttonsEnabled;
        int iconVisibility;
        String subtitle;
        int step;
        Drawable mainButtonBackground;
        String hint;
        // 0x3ff covers bits 0 to 9, every bit set outside this method. If none is set, the model
        // is not read and every local keeps its default.
        if ((0x3ffL & dirtyFlags) != 0L) {
            // Example: after setModel only 0x2 is set, and 0x2 & 0x203 is non-zero, so the hint is
            // fetched again from the new model.
            if ((dirtyFlags & 0x203L) != 0L) {
                ObservableField<String> hintField;
                if (model != null) {
                    hintField = model.getHint();
                } else {
                    hintField = null;
                }
                // Re-registers slot 0 on whatever hint field the current model returns, so a new
                // model's field is the one that gets watched.
                updateRegistration(0, hintField);
                if (hintField != null) {
                    hint = hintField.get();
                } else {
                    hint = null;
                }
            } else {
                hint = null;
            }
            long iconVisibleFlags = dirtyFlags & 0x206L;
            if (iconVisibleFlags != 0L) {
                ObservableBoolean iconVisibleField;
                if (model != null) {
                    iconVisibleField = model.getIconVisible();
                } else {
                    iconVisibleField = null;
                }
                updateRegistration(2, iconVisibleField);
                boolean iconVisible;
                if (iconVisibleField != null) {
                    iconVisible = iconVisibleField.get();
                } else {
                    iconVisible = false;
                }
                if (iconVisibleFlags != 0L) {
                    dirtyFlags |= iconVisible ? 524288L : 262144L;
                }
                if (!iconVisible) {
                    // INVISIBLE, so the icon keeps its space in the layout when hidden.
                    iconVisibility = View.INVISIBLE;
                } else {
                    iconVisibility = View.VISIBLE;
                }
            } else {
                // This default is never applied, because the same 0x206 mask gates the
                // setVisibility call on iconImage.
                iconVisibility = 0;
            }
            if ((dirtyFlags & 0x20aL) != 0L) {
                ObservableField<String> labelField;
                if (model != null) {
                    labelField = model.getLabel();
                } else {
                    labelField = null;
                }
                updateRegistration(3, labelField);
                if (labelField != null) {
                    label = labelField.get();
                } else {
                    label = null;
                }
            } else {
                label = null;
            }
            // The mask includes the step bit 0x100 as well as tint, because the main button text
            // depends on both.
            if ((dirtyFlags & 0x312L) != 0L) {
                ObservableBoolean buttonTintField;
                if (model != null) {
                    buttonTintField = model.getButtonTint();
                } else {
                    buttonTintField = null;
                }
                updateRegistration(4, buttonTintField);
                if (buttonTintField != null) {
                    buttonTint = buttonTintField.get();
                } else {
                    buttonTint = false;
                }
                if ((dirtyFlags & 0x212L) != 0L) {
                    dirtyFlags |= buttonTint ? 33554432L : 16777216L;
                }
                // Bit 0x100000000 marks tint false. It later decides whether the main button text
                // follows the step; with tint true the exit text is used instead.
                if ((dirtyFlags & 0x312L) != 0L) {
                    if (buttonTint) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x212L) != 0L) {
                    if (buttonTint) {
                        // Tint true gives the red selector and false gives the blue one. Only mask
                        // 0x212 applies this background.
                        mainButtonBackground = DrawableResources.getDrawable(mainButton.getContext(), com.smarthome.app.amigoconnect.R.drawable.selector_bg_bt_red);
                    } else {
                        mainButtonBackground = DrawableResources.getDrawable(mainButton.getContext(), com.smarthome.app.amigoconnect.R.drawable.selector_bg_bt_blue);
                    }
                } else {
                    mainButtonBackground = null;
                }
            } else {
                mainButtonBackground = null;
                buttonTint = false;
            }
            long enabledFlags = dirtyFlags & 0x222L;
            if (enabledFlags != 0L) {
                ObservableBoolean enabledField;
                if (model != null) {
                    enabledField = model.getEnabled();
                } else {
                    enabledField = null;
                }
                updateRegistration(5, enabledField);
                boolean enabledState;
                if (enabledField != null) {
                    enabledState = enabledField.get();
                } else {
                    enabledState = false;
                }
                if (enabledFlags != 0L) {
                    long flags;
                    long extraFlags;
                    if (enabledState) {
                        flags = dirtyFlags | 0x8000L | 0x8000000L | 0x80000000L;
                        extraFlags = 34359738368L;
                    } else {
                        flags = dirtyFlags | 0x4000L | 0x4000000L | 0x40000000L;
                        extraFlags = 17179869184L;
                    }
                    dirtyFlags = flags | extraFlags;
                }
                buttonsEnabled = !enabledState;
                // Enabled true hides the loading GIF (GONE), shows the content, and makes the
                // main button and help text INVISIBLE. Enabled false does the reverse.
                if (enabledState) {
                    loadingVisibility = View.GONE;
                } else {
                    loadingVisibility = View.VISIBLE;
                }
                if (enabledState) {
                    contentVisibility = View.VISIBLE;
                } else {
                    contentVisibility = View.GONE;
                }
                if (enabledState) {
                    mainButtonVisibility = View.INVISIBLE;
                } else {
                    mainButtonVisibility = View.VISIBLE;
                }
            } else {
                buttonsEnabled = false;
                loadingVisibility = 0;
                mainButtonVisibility = 0;
                contentVisibility = 0;
            }
            // The click listeners are plain getters rather than observables, so they are fetched
            // again only when the model changes or everything is invalidated (0x202).
            if ((dirtyFlags & 0x202L) != 0L && model != null) {
                iconClickListener = model.getIconClickListener();
                actionClickListener = model.getActionClickListener();
                nextClickListener = model.getNextClickListener();
            } else {
                iconClickListener = null;
                actionClickListener = null;
                nextClickListener = null;
            }
            if ((dirtyFlags & 0x242L) != 0L) {
                ObservableField<String> subtitleField;
                if (model != null) {
                    subtitleField = model.getSubtitle();
                } else {
                    subtitleField = null;
                }
                updateRegistration(6, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x282L) != 0L) {
                ObservableField<Drawable> iconField;
                if (model != null) {
                    iconField = model.getIcon();
                } else {
                    iconField = null;
                }
                updateRegistration(7, iconField);
                if (iconField != null) {
                    iconDrawable = iconField.get();
                } else {
                    iconDrawable = null;
                }
            } else {
                iconDrawable = null;
            }
            long stepFlags = dirtyFlags & 0x302L;
            // Mask 0x302 means the step, the model or a full invalidate. A missing step field
            // counts as step 0.
            if (stepFlags != 0L) {
                if (model != null) {
                    stepField = model.getStep();
                } else {
                    stepField = null;
                }
                updateRegistration(8, stepField);
                if (stepField != null) {
                    step = stepField.get();
                } else {
                    step = 0;
                }
                isStep1 = step == 1;
                // The step number is formatted into the stepFormat string resource for the step
                // text view.
                stepString = stepText.getResources()
                        .getString(com.smarthome.app.amigoconnect.R.string.stepFormat, Integer.valueOf(step));
                isStep3 = step == 3;
                if (stepFlags != 0L) {
                    // Bit 0x400000 (the step is not 1) later allows the step-2 check for the
                    // footer.
                    if (isStep1) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0x302L) != 0L) {
                    long flags;
                    long extraFlags;
                    // Bit 0x2000 (step 3) makes the pair-from-hub listener get fetched. Bit 0x1000
                    // (any other step) makes the next listener get fetched again.
                    if (isStep3) {
                        flags = dirtyFlags | 0x2000L;
                        extraFlags = 131072L;
                    } else {
                        flags = dirtyFlags | 0x1000L;
                        extraFlags = 65536L;
                    }
                    dirtyFlags = flags | extraFlags;
                }
                if ((dirtyFlags & 0x100000000L) != 0L) {
                    dirtyFlags |= isStep3 ? 536870912L : 268435456L;
                }
                // The action button and the divider are shown only at step 3 and are removed from
                // the layout otherwise.
                actionVisibility = isStep3 ? View.VISIBLE : View.GONE;
            } else {
                stepString = null;
                actionVisibility = 0;
                step = 0;
                stepField = null;
                isStep3 = false;
                isStep1 = false;
            }
        } else {
            iconClickListener = null;
            actionClickListener = null;
            stepString = null;
            hint = null;
            mainButtonBackground = null;
            subtitle = null;
            stepField = null;
            label = null;
            iconDrawable = null;
            nextClickListener = null;
            actionVisibility = 0;
            loadingVisibility = 0;
            buttonsEnabled = false;
            iconVisibility = 0;
            contentVisibility = 0;
            mainButtonVisibility = 0;
            step = 0;
            isStep3 = false;
            buttonTint = false;
            isStep1 = false;
        }
        boolean isStep1Or2;
        String mainButtonText;
        // 0x100400000 joins the tint-false bit with the not-step-1 bit. The step is read again
        // here from the model's field, or from the field found above when there is no model.
        if ((dirtyFlags & 0x100400000L) != 0L) {
            ObservableInt currentStepField = model != null ? model.getStep() : stepField;
            updateRegistration(8, currentStepField);
            if (currentStepField != null) {
                step = currentStepField.get();
            }
            // At this point only step 2 sets the flag. Step 1 is added below, so the flag ends up
            // true for steps 1 and 2.
            if ((dirtyFlags & 0x400000L) != 0L && step == 2) {
                isStep1Or2 = true;
            } else {
                isStep1Or2 = false;
            }
            // With tint false, step 3 labels the main button pair_from_hub and any other step
            // labels it next.
            if ((dirtyFlags & 0x100000000L) != 0L) {
                isStep3 = step == 3;
                if ((dirtyFlags & 0x302L) != 0L) {
                    long flags;
                    long extraFlags;
                    if (isStep3) {
                        flags = dirtyFlags | 0x2000L;
                        extraFlags = 131072L;
                    } else {
                        flags = dirtyFlags | 0x1000L;
                        extraFlags = 65536L;
                    }
                    dirtyFlags = flags | extraFlags;
                }
                if ((dirtyFlags & 0x100000000L) != 0L) {
                    dirtyFlags |= isStep3 ? 536870912L : 268435456L;
                }
                if (isStep3) {
                    mainButtonText = mainButton.getResources().getString(com.smarthome.app.amigoconnect.R.string.pair_from_hub);
                } else {
                    mainButtonText = mainButton.getResources().getString(com.smarthome.app.amigoconnect.R.string.next);
                }
            } else {
                mainButtonText = null;
            }
        } else {
            mainButtonText = null;
            isStep1Or2 = false;
        }
        long footerFlags = dirtyFlags & 0x302L;
        int shadowVisibility;
        int footerVisibility;
        if (footerFlags != 0L) {
            // Example: step 1 sets isStep1Or2, which shows the footer, the left shadow and the
            // secondary button, and hides shadowLayout. Step 3 leaves it false, which does the
            // reverse.
            if (isStep1) {
                isStep1Or2 = true;
            }
            if (footerFlags != 0L) {
                long flags;
                long extraFlags;
                if (isStep1Or2) {
                    flags = dirtyFlags | 0x800L;
                    extraFlags = 2097152L;
                } else {
                    flags = dirtyFlags | 0x400L;
                    extraFlags = 1048576L;
                }
                dirtyFlags = flags | extraFlags;
            }
            shadowVisibility = isStep1Or2 ? View.GONE : View.VISIBLE;
            footerVisibility = isStep1Or2 ? View.VISIBLE : View.GONE;
        } else {
            footerVisibility = 0;
            shadowVisibility = 0;
        }
        // When tint is true, the exit label overrides the step-based text chosen above.
        long mainButtonTextFlags = dirtyFlags & 0x312L;
        if (mainButtonTextFlags != 0L) {
            if (buttonTint) {
                mainButtonText = mainButton.getResources().getString(com.smarthome.app.amigoconnect.R.string.exit);
            }
        } else {
            mainButtonText = null;
        }
        // At step 3 the main button gets the pair-from-hub listener. At any other step it gets the
        // next listener, which falls back to the one read in the 0x202 block when bit 0x1000 is
        // not set.
        View.OnClickListener pairFromHubListener = (dirtyFlags & 0x2000L) != 0L && model != null ? model.getPairFromHubClickListener() : null;
        View.OnClickListener nextListener = (dirtyFlags & 0x1000L) != 0L && model != null ? model.getNextClickListener() : nextClickListener;
        long stepBindFlags = dirtyFlags & 0x302L;
        View.OnClickListener mainButtonListener = stepBindFlags != 0L ? isStep3 ? pairFromHubListener : nextListener : noListener;
        // All views that depend on the step are written together, under the same 0x302 mask that
        // computed their values.
        if (stepBindFlags != 0L) {
            TextBindingAdapter.setText(this.stepText, stepString);
            this.actionButton.setVisibility(actionVisibility);
            this.divider.setVisibility(actionVisibility);
            this.mainButton.setOnClickListener(mainButtonListener);
            this.shadowLayoutLeft.setVisibility(footerVisibility);
            this.footerLayout.setVisibility(footerVisibility);
            this.secondaryButton.setVisibility(footerVisibility);
            this.shadowLayout.setVisibility(shadowVisibility);
        }
        // The action button background is set only when bit 0x200 is set, that is on the first
        // pass or after invalidateAll, and never on a model change alone.
        if ((0x200L & dirtyFlags) != 0L) {
            Button button = this.actionButton;
            BackgroundBindingAdapter.setBackground(button, DrawableResources.getDrawable(button.getContext(), com.smarthome.app.amigoconnect.R.drawable.selector_bg_bt_blue));
        }
        // The enabled values are applied only when bit 0x222 is set, so the defaults from the
        // skipped branch never reach the views.
        if ((0x222L & dirtyFlags) != 0L) {
            this.actionButton.setEnabled(buttonsEnabled);
            this.mainButton.setEnabled(buttonsEnabled);
            this.mainButton.setVisibility(mainButtonVisibility);
            this.loadingGif.setVisibility(loadingVisibility);
            this.contentLayout.setVisibility(contentVisibility);
            this.helpText.setVisibility(mainButtonVisibility);
        }
        if ((0x202L & dirtyFlags) != 0L) {
            this.actionButton.setOnClickListener(actionClickListener);
            // The secondary button shares the main button's next listener, so at steps 1 and 2
            // both buttons run the same action.
            this.secondaryButton.setOnClickListener(nextListener);
            this.iconImage.setOnClickListener(iconClickListener);
        }
        if ((dirtyFlags & 0x212L) != 0L) {
            BackgroundBindingAdapter.setBackground(this.mainButton, mainButtonBackground);
        }
        if (mainButtonTextFlags != 0L) {
            TextBindingAdapter.setText(this.mainButton, mainButtonText);
        }
        // The one hint string fills three text views.
        if ((dirtyFlags & 0x203L) != 0L) {
            TextBindingAdapter.setText(this.hintText, hint);
            TextBindingAdapter.setText(this.summaryText, hint);
            TextBindingAdapter.setText(this.helpText, hint);
        }
        if ((0x242L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x206L) != 0L) {
            this.iconImage.setVisibility(iconVisibility);
        }
        if ((0x282L & dirtyFlags) != 0L) {
            // The icon drawable is drawn into loadingGif through the GIF adapter, not into
            // iconImage; iconImage only gets its visibility and click listener from the model.
            GifBindingAdapter.setImageDrawable(this.loadingGif, iconDrawable);
        }
        if ((dirtyFlags & 0x20aL) != 0L) {
            TextBindingAdapter.setText(this.labelText, label);
        }
    }
}
