/*
 * Keeps a device-settings screen in step with a DeviceSettingXmlModel. The constructor reads a
 * 53-entry view array from the layout, keeps 51 views in its own fields and passes the scroll view
 * and recycler view to the superclass. setModel and the per-slot change handlers only set bits in
 * dirtyFlags1 under the instance lock and request a rebind. executeBindings later takes and clears
 * those bits, re-reads only the dirty parts of the model, re-registers each observable at its
 * slot, and writes texts, visibilities, the image and click listeners to the views. Observable
 * slot n always maps to dirty bit n; bit 2 is also the model bit and bit 27 forces a full pass.
 */
package com.solmeno.id3.ui.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.solmeno.id3.sdk.data.Room;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.device.xmlmodel.DeviceSettingXmlModel;
import com.solmeno.id3.ui.view.UIShadowLayout;
import com.solmeno.id3.ui.view.UITextView;

import androidx.databinding.DataBindingComponent;
import unnamed.TextBindingAdapter;

/**
 * Every observable the binding reads sits in one of 27 slots. Each read block in executeBindings
 * tests a mask made of its slot bit plus bit 2 and bit 27. So a model swap or invalidateAll
 * refreshes every slot, while a single observable change refreshes only its own views. Match
 * handlers by slot number rather than by name: slot 0, for example, holds getItemFVisible() yet is
 * handled by onChangeFirstRowVisible.
 */
public class ActivityDeviceSettingBindingImpl extends ActivityDeviceSettingBinding {

    /**
     * Maps the two views that carry layout ids to fixed array indexes: scrollView to 51 and
     * recyclerView to 52. mapBindings places them there, and the three-argument constructor reads
     * them back from those indexes to hand to the superclass.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.smarthome.app.amigoconnect.R.id.scrollView, 51);
        sViewsWithIds.put(com.smarthome.app.amigoconnect.R.id.recyclerView, 52);
    }

    /**
     * Pending-change bits, read and written only inside synchronized(this). Bits 0 to 26 each
     * stand for one observable slot, with bit 2 also covering the model itself, and bit 27
     * requests a full rebind. Starting at -1 marks every bit until the constructor's invalidateAll
     * replaces it with bit 27 alone.
     */
    public long dirtyFlags1 = -1L;
    /**
     * Second pending word; invalidateAll and executeBindings reset it to zero, and
     * hasPendingBindings counts any nonzero value as pending work.
     */
    public long dirtyFlags2 = -1L;

    // views
    public final ConstraintLayout rootLayout;
    /**
     * Each view field is assigned once in the constructor from a fixed index of the bindings
     * array; that index, not the declaration order, ties the field to the layout. Several fields
     * are driven together in executeBindings; for example, dividerTop always takes rowSecond's
     * visibility.
     */
    public final View dividerTop;
    public final LinearLayout rowFirst;
    public final UIShadowLayout shadowA;
    public final UIShadowLayout shadowB;
    public final UIShadowLayout shadowC;
    public final UIShadowLayout shadowD;
    public final UIShadowLayout shadowE;
    public final UIShadowLayout shadowF;
    public final UIShadowLayout shadowG;
    public final UITextView textHint;
    public final View dividerA;
    public final View dividerB;
    public final View dividerC;
    public final View dividerD;
    public final View dividerE;
    public final View dividerF;
    public final View dividerG;
    public final LinearLayout rowEleventh;
    public final LinearLayout rowEighth;
    public final LinearLayout rowFifteenth;
    public final LinearLayout rowFifth;
    public final LinearLayout rowFourth;
    public final LinearLayout rowFourteenth;
    public final LinearLayout rowNinth;
    public final LinearLayout rowSecond;
    public final LinearLayout rowSeventh;
    public final LinearLayout rowSixth;
    public final LinearLayout rowSixteenth;
    public final LinearLayout rowTenth;
    public final LinearLayout rowThird;
    public final LinearLayout rowThirteenth;
    public final LinearLayout rowTwelfth;
    public final UITextView textHeader;
    public final UITextView textItemA;
    public final UITextView textItemB;
    public final UITextView textItemC;
    public final UITextView textItemD;
    public final UITextView textItemE;
    public final UITextView textItemF;
    public final UITextView textLabel;
    public final UITextView textSaveStatus;
    public final UITextView textSaveStatusAlt;
    public final UITextView textSaved;
    public final UITextView textSecondary;
    public final UITextView textTitle;
    public final UITextView textValueA;
    public final UITextView textValueB;
    public final Button buttonPrimary;
    public final ImageView imageAvatar;
    public final Button buttonSecondary;

    public ActivityDeviceSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for an array of 53 entries, indexes 0 to 52, filled from the root view
        // hierarchy plus the two id-mapped views in sViewsWithIds, then hands that array to the
        // main constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, null, sViewsWithIds));
    }
    public ActivityDeviceSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 27 passed here is the number of observable slots, 0 to 26, that updateRegistration
        // and onFieldChange use, so adding a slot means raising it. Indexes 52 and 51 must hold a
        // RecyclerView and a NestedScrollView, or these casts throw ClassCastException during
        // construction.
        super(bindingComponent, root, 27
            , (androidx.recyclerview.widget.RecyclerView) bindings[52]
            , (androidx.core.widget.NestedScrollView) bindings[51]
            );
        // From here on, each view is cast from its own index and its tag is reset to null once the
        // reference is kept. An entry of the wrong type throws ClassCastException, and a null
        // entry throws NullPointerException at setTag, both while the binding is being built.
        this.dividerTop = (View) bindings[11];
        this.dividerTop.setTag(null);
        this.rowEighth = (LinearLayout) bindings[30];
        this.rowEighth.setTag(null);
        this.rowEleventh = (LinearLayout) bindings[40];
        this.rowEleventh.setTag(null);
        this.rowFifteenth = (LinearLayout) bindings[6];
        this.rowFifteenth.setTag(null);
        this.rowFifth = (LinearLayout) bindings[24];
        this.rowFifth.setTag(null);
        this.rowFirst = (LinearLayout) bindings[1];
        this.rowFirst.setTag(null);
        this.rowFourth = (LinearLayout) bindings[17];
        this.rowFourth.setTag(null);
        this.rowFourteenth = (LinearLayout) bindings[48];
        this.rowFourteenth.setTag(null);
        this.rowNinth = (LinearLayout) bindings[33];
        this.rowNinth.setTag(null);
        this.rowSecond = (LinearLayout) bindings[12];
        this.rowSecond.setTag(null);
        this.rowSeventh = (LinearLayout) bindings[3];
        this.rowSeventh.setTag(null);
        this.rowSixth = (LinearLayout) bindings[27];
        this.rowSixth.setTag(null);
        this.rowSixteenth = (LinearLayout) bindings[9];
        this.rowSixteenth.setTag(null);
        this.rowTenth = (LinearLayout) bindings[36];
        this.rowTenth.setTag(null);
        this.rowThird = (LinearLayout) bindings[13];
        this.rowThird.setTag(null);
        this.rowThirteenth = (LinearLayout) bindings[45];
        this.rowThirteenth.setTag(null);
        this.rowTwelfth = (LinearLayout) bindings[43];
        this.rowTwelfth.setTag(null);
        this.shadowA = (UIShadowLayout) bindings[16];
        this.shadowA.setTag(null);
        this.shadowB = (UIShadowLayout) bindings[20];
        this.shadowB.setTag(null);
        this.shadowC = (UIShadowLayout) bindings[23];
        this.shadowC.setTag(null);
        this.shadowD = (UIShadowLayout) bindings[35];
        this.shadowD.setTag(null);
        this.shadowE = (UIShadowLayout) bindings[39];
        this.shadowE.setTag(null);
        this.shadowF = (UIShadowLayout) bindings[47];
        this.shadowF.setTag(null);
        this.shadowG = (UIShadowLayout) bindings[49];
        this.shadowG.setTag(null);
        this.textHeader = (UITextView) bindings[2];
        this.textHeader.setTag(null);
        this.textHint = (UITextView) bindings[7];
        this.textHint.setTag(null);
        this.textItemA = (UITextView) bindings[18];
        this.textItemA.setTag(null);
        this.textItemB = (UITextView) bindings[19];
        this.textItemB.setTag(null);
        this.textItemC = (UITextView) bindings[22];
        this.textItemC.setTag(null);
        this.textItemD = (UITextView) bindings[34];
        this.textItemD.setTag(null);
        this.textItemE = (UITextView) bindings[38];
        this.textItemE.setTag(null);
        this.textItemF = (UITextView) bindings[46];
        this.textItemF.setTag(null);
        this.textLabel = (UITextView) bindings[41];
        this.textLabel.setTag(null);
        this.textSaveStatus = (UITextView) bindings[25];
        this.textSaveStatus.setTag(null);
        this.textSaveStatusAlt = (UITextView) bindings[28];
        this.textSaveStatusAlt.setTag(null);
        this.textSaved = (UITextView) bindings[31];
        this.textSaved.setTag(null);
        this.textSecondary = (UITextView) bindings[37];
        this.textSecondary.setTag(null);
        this.textTitle = (UITextView) bindings[10];
        this.textTitle.setTag(null);
        this.textValueA = (UITextView) bindings[14];
        this.textValueA.setTag(null);
        this.textValueB = (UITextView) bindings[15];
        this.textValueB.setTag(null);
        this.buttonPrimary = (Button) bindings[21];
        this.buttonPrimary.setTag(null);
        this.dividerA = (View) bindings[26];
        this.dividerA.setTag(null);
        this.dividerB = (View) bindings[29];
        this.dividerB.setTag(null);
        this.dividerC = (View) bindings[32];
        this.dividerC.setTag(null);
        this.dividerD = (View) bindings[42];
        this.dividerD.setTag(null);
        this.dividerE = (View) bindings[44];
        this.dividerE.setTag(null);
        this.dividerF = (View) bindings[5];
        this.dividerF.setTag(null);
        this.dividerG = (View) bindings[8];
        this.dividerG.setTag(null);
        this.imageAvatar = (ImageView) bindings[4];
        this.imageAvatar.setTag(null);
        this.buttonSecondary = (Button) bindings[50];
        this.buttonSecondary.setTag(null);
        // Index 0 is the root ConstraintLayout. Its tag is cleared like the others before
        // setRootTag links this binding to the root view.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned. It sets bit 27 and requests a rebind, so the first
        // executeBindings pass writes every view, using null or false values if no model has been
        // set yet.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with bit 27 alone rather than adding to them. Since every mask in
     * executeBindings includes 0x8000000, the next pass still recomputes and writes all views.
     * requestRebind runs after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags1 = 0x8000000L;
                dirtyFlags2 = 0x0L;
        }
    requestRebind();
    }

    /**
     * Reports true while either dirty word has any bit set. That window lasts from a change
     * handler, setModel or invalidateAll until the executeBindings pass clears both words. The
     * check holds the same lock as the clearing step, so it sees both words either before or after
     * they are zeroed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags1 != 0) {
                return true;
            }
            if (dirtyFlags2 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1 is accepted, and it is routed to setModel; any other id leaves the
     * binding untouched and returns false. A non-null object of another type at id 1 throws
     * ClassCastException at the cast, while null passes through and clears the model.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setModel((DeviceSettingXmlModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new model at slot 2 before storing it, so later notifications from the model
     * reach onChangeModel; registering null clears that slot. Bit 2 appears in every read mask, so
     * all 26 other slots are re-read from the new model and re-registered, and the listeners are
     * replaced. With null, texts become null or the unSaved string, and flag-driven views go GONE.
     * The exception is the rowFifth group, which turns VISIBLE because its flag hides on true.
     */
    @Override
    public void setModel(DeviceSettingXmlModel Model) {
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags1 |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Reacts only to fieldId 0 from the model, marking bit 2 so the next pass re-reads every slot
     * and listener. A notification with any other fieldId returns false and leaves the views as
     * they are.
     */
    public final boolean onChangeModel(DeviceSettingXmlModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6 handler. executeBindings registers model.getItemAText() at slot 6, so a change with
     * fieldId 0 sets bit 6 (0x40) and the next pass copies the new string into textItemA. Any
     * other fieldId returns false and schedules nothing.
     */
    public final boolean onChangeTitleText(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 8 handler for model.getSecondaryText(). fieldId 0 sets bit 8 (0x100), which the mask
     * 0x8000104 picks up to rewrite textSecondary.
     */
    public final boolean onChangeSecondaryText(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4 handler for model.getHintText(). fieldId 0 sets bit 4 (0x10), and the next pass
     * rewrites textHint through the 0x8000014 mask.
     */
    public final boolean onChangeHintText(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 12 handler for model.getImage(). fieldId 0 sets bit 12 (0x1000), which makes the next
     * pass reload imageAvatar through ViewBindingAdapterKt.imageUri.
     */
    public final boolean onChangeImage(ObservableField<Object> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 7 handler; slot 7 holds model.getRowThirteenthVisible(). fieldId 0 sets bit 7 (0x80),
     * and the next pass then shows or hides rowThirteenth and dividerE together.
     */
    public final boolean onChangeSecondaryVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 14 handler for model.getSaveStatusAltState(). fieldId 0 sets bit 14 (0x4000), and the
     * next pass picks the saved or unSaved string for textSaveStatusAlt.
     */
    public final boolean onChangeSaveStatus(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 20 handler for model.getRowFifthHidden(). fieldId 0 sets bit 20 (0x100000), after which
     * rowFifth, dividerA, rowSixth and dividerB all take the newly computed visibility.
     */
    public final boolean onChangeDividerVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x100000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 26 handler for model.getShadowGVisible(). fieldId 0 sets bit 26 (0x4000000), the
     * highest slot bit, just below the full-rebind bit 27; the next pass then updates shadowG
     * only.
     */
    public final boolean onChangeShadowGVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x4000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 handler for model.getSavedState(). fieldId 0 sets bit 3 (8), so textSaved is
     * rewritten with the saved or unSaved string on the next pass.
     */
    public final boolean onChangeButtonVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 handler for model.getItemDVisible(). fieldId 0 sets bit 1 (2), which the mask
     * 0x8000006 turns into a visibility update of textItemD and shadowD.
     */
    public final boolean onChangeRowEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 23 handler for model.getItemEVisible(). fieldId 0 sets bit 23 (0x800000), refreshing
     * textItemE and shadowE.
     */
    public final boolean onChangeShadowEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x800000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0 handler for model.getItemFVisible(). fieldId 0 sets bit 0 (1), which the mask
     * 0x8000005 uses to show or hide textItemF and shadowF.
     */
    public final boolean onChangeFirstRowVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 10 handler for model.getItemCVisible(). fieldId 0 sets bit 10 (0x400), refreshing
     * textItemC and shadowC.
     */
    public final boolean onChangeSixthRowVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x400L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 19 handler for model.getRowSecondVisible(). fieldId 0 sets bit 19 (0x80000), and the
     * next pass applies the result to both rowSecond and dividerTop.
     */
    public final boolean onChangeRowHeaderVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x80000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 18 handler for model.getRowTwelfthVisible(). fieldId 0 sets bit 18 (0x40000), which
     * sits in two masks: 0x8040004 for rowTwelfth, and 0x8240004 for the eleventh-row block and
     * dividerD. One change here can therefore alter both rowTwelfth and the divider.
     */
    public final boolean onChangeFourthRowVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x40000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 handler for model.getRowFifteenthVisible(). fieldId 0 sets bit 5 (0x20), refreshing
     * rowFifteenth and dividerF together.
     */
    public final boolean onChangeRowAlphaVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 17 handler for model.getRowSixteenthVisible(). fieldId 0 sets bit 17 (0x20000),
     * refreshing rowSixteenth and dividerG.
     */
    public final boolean onChangeSecondShadowVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 21 handler for model.getRowEleventhVisible(). fieldId 0 sets bit 21 (0x200000), which
     * reaches both the rowEleventh setter mask 0x8200004 and the dividerD mask 0x8240004.
     */
    public final boolean onChangeSwitchVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x200000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 22 handler for model.getRowNinthVisible(). fieldId 0 sets bit 22 (0x400000), refreshing
     * rowNinth and dividerC.
     */
    public final boolean onChangeSwitchEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x400000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 13 handler for model.getItemBVisible(). fieldId 0 sets bit 13 (0x2000), refreshing
     * textItemB and shadowB.
     */
    public final boolean onChangeSaveButtonVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 11 handler for model.getSaveStatusState(). fieldId 0 sets bit 11 (0x800), so
     * textSaveStatus is rewritten with the saved or unSaved string.
     */
    public final boolean onChangeGroupVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x800L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 24 handler for model.getValueBVisible(). fieldId 0 sets bit 24 (0x1000000), refreshing
     * textValueB and shadowA together.
     */
    public final boolean onChangeValueGroupVisible(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x1000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 15 handler for model.getTitleText(). fieldId 0 sets bit 15 (0x8000), and the next pass
     * rewrites textTitle.
     */
    public final boolean onChangeAltText(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 16 handler for model.getHeaderText(). fieldId 0 sets bit 16 (0x10000), and the next
     * pass rewrites textHeader.
     */
    public final boolean onChangeAltTextTwo(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 9 handler for model.getRoom(). fieldId 0 sets bit 9 (0x200), so textValueA is rewritten
     * with the room's name, or with null when no room is held.
     */
    public final boolean onChangeRoomField(ObservableField<Room> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x200L;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 25 handler for model.getLabelText(). fieldId 0 sets bit 25 (0x2000000), and the next
     * pass rewrites textLabel.
     */
    public final boolean onChangeLabelField(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags1 |= 0x2000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Runs in two phases. First it computes a value for every slot whose own bit, bit 2 or bit 27
     * is dirty, registering each observable as it goes. Then it writes to the views, each setter
     * guarded by the same mask as its read block, so default values are never written. Along the
     * way it adds bits above 27 to its local copy of the flags to record which branch each boolean
     * took. The one such bit read later is bit 49, which drives the row-twelve re-read.
     */
    @Override
    public void executeBindings() {
        // Copies and clears both dirty words in one locked step. A handler that fires during this
        // pass therefore sets fresh bits for the next pass instead of having them wiped.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = dirtyFlags1;
            dirtyFlags1 = 0L;
            dirtyFlags2 = 0L;
        }
        // mModel is read once, outside the lock, and every getter below goes through this local. A
        // setModel during the pass takes effect on the following pass, which its bit 2 schedules.
        DeviceSettingXmlModel model = mModel;
        ObservableBoolean rowTwelfthVisibleField;
        boolean rowEleventhVisible;
        String savedText;
        String hintText;
        String itemAText;
        String secondaryText;
        boolean rowTwelfthVisible;
        String saveStatusAltText;
        View.OnClickListener buttonPrimaryClick;
        View.OnClickListener rowSeventhClick;
        View.OnClickListener rowEighthClick;
        View.OnClickListener rowTenthClick;
        View.OnClickListener rowFifthClick;
        View.OnClickListener rowFirstClick;
        View.OnClickListener rowNinthClick;
        View.OnClickListener rowSixthClick;
        View.OnClickListener rowFourthClick;
        String headerText;
        String roomName;
        String saveStatusText;
        String titleText;
        int rowEleventhVisibility;
        View.OnClickListener rowThirteenthClick;
        View.OnClickListener rowTwelfthClick;
        View.OnClickListener rowFourteenthClick;
        int shadowGVisibility;
        View.OnClickListener rowSecondClick;
        View.OnClickListener buttonSecondaryClick;
        Object image;
        String labelText;
        View.OnClickListener rowThirdClick;
        View.OnClickListener rowEleventhClick;
        int rowTwelfthVisibility;
        int rowSecondVisibility;
        int valueBVisibility;
        int itemBVisibility;
        int itemCVisibility;
        int rowFifthVisibility;
        int rowNinthVisibility;
        int itemDVisibility;
        int itemEVisibility;
        int rowThirteenthVisibility;
        int itemFVisibility;
        int rowFifteenthVisibility;
        int rowSixteenthVisibility;
        // 0xfffffff covers bits 0 to 27, every bit a handler, setModel or invalidateAll can set.
        // When none is set, the else branch below only fills defaults and no setter further down
        // fires.
        if ((0xfffffffL & dirtyFlags) != 0L) {
            // Listeners are re-read only when the model or a full rebind is dirty, and only from a
            // non-null model. A null model yields null listeners, which the setter block installs
            // to detach the old handlers. When this else arm runs only because some other bit is
            // dirty, its nulls are never applied, since the listener setters test the same
            // 0x8000004 mask.
            if ((dirtyFlags & 0x8000004L) != 0L && model != null) {
                rowEleventhClick = model.getRowEleventhClickListener();
                rowThirteenthClick = model.getRowThirteenthClickListener();
                buttonPrimaryClick = model.getButtonPrimaryClickListener();
                rowSeventhClick = model.getRowSeventhClickListener();
                rowThirdClick = model.getRowThirdClickListener();
                rowEighthClick = model.getRowEighthClickListener();
                rowTenthClick = model.getRowTenthClickListener();
                rowSecondClick = model.getRowSecondClickListener();
                rowTwelfthClick = model.getRowTwelfthClickListener();
                rowFifthClick = model.getRowFifthClickListener();
                buttonSecondaryClick = model.getButtonSecondaryClickListener();
                rowFirstClick = model.getRowFirstClickListener();
                rowFourteenthClick = model.getRowFourteenthClickListener();
                rowNinthClick = model.getRowNinthClickListener();
                rowSixthClick = model.getRowSixthClickListener();
                rowFourthClick = model.getRowFourthClickListener();
            } else {
                rowEleventhClick = null;
                rowThirteenthClick = null;
                buttonPrimaryClick = null;
                rowSeventhClick = null;
                rowThirdClick = null;
                rowEighthClick = null;
                rowTenthClick = null;
                rowSecondClick = null;
                rowTwelfthClick = null;
                rowFifthClick = null;
                buttonSecondaryClick = null;
                rowFirstClick = null;
                rowFourteenthClick = null;
                rowNinthClick = null;
                rowSixthClick = null;
                rowFourthClick = null;
            }
            // Slot 0 block. The mask 0x8000005 joins bit 0, the model bit 2 and the full-rebind
            // bit 27; the blocks that follow use the same shape with their own slot bit.
            long itemFDirty = dirtyFlags & 0x8000005L;
            // A null model or a null observable reads as false, which hides item F and its shadow
            // (GONE).
            if (itemFDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getItemFVisible();
                } else {
                    observable = null;
                }
                // Registers whatever was read at slot 0, even null, which drops the listener left
                // on a previous model's observable. Otherwise the old observable would keep
                // driving onFieldChange.
                updateRegistration(0, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (itemFDirty != 0L) {
                    // 2147483648 is 1L << 31 and 1073741824 is 1L << 30. Both lie above the
                    // 0xfffffff range the handlers use, so they cannot collide with a slot bit.
                    dirtyFlags |= value ? 2147483648L : 1073741824L;
                }
                if (!value) {
                    itemFVisibility = View.GONE;
                } else {
                    itemFVisibility = View.VISIBLE;
                }
            } else {
                // Not dirty. 0 equals View.VISIBLE, but it is not written, because the textItemF
                // and shadowF setter tests the same 0x8000005 mask.
                itemFVisibility = 0;
            }
            // Slot 1 block for getItemDVisible(). false, or a missing model or observable, hides
            // textItemD and shadowD; 36028797018963968 and 18014398509481984 are bits 55 and 54.
            long itemDDirty = dirtyFlags & 0x8000006L;
            if (itemDDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getItemDVisible();
                } else {
                    observable = null;
                }
                updateRegistration(1, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (itemDDirty != 0L) {
                    dirtyFlags |= value ? 36028797018963968L : 18014398509481984L;
                }
                if (!value) {
                    itemDVisibility = View.GONE;
                } else {
                    itemDVisibility = View.VISIBLE;
                }
            } else {
                itemDVisibility = 0;
            }
            // Slot 3 block; 0x800000c is bits 3, 2 and 27. The flag chooses between the saved and
            // unSaved strings, looked up through textSaved's Resources, so a missing observable
            // shows unSaved rather than hiding anything.
            long savedDirty = dirtyFlags & 0x800000cL;
            if (savedDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getSavedState();
                } else {
                    observable = null;
                }
                updateRegistration(3, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (savedDirty != 0L) {
                    dirtyFlags |= value ? 140737488355328L : 70368744177664L;
                }
                if (value) {
                    savedText = textSaved.getResources().getString(com.smarthome.app.amigoconnect.R.string.saved);
                } else {
                    savedText = textSaved.getResources().getString(com.smarthome.app.amigoconnect.R.string.unSaved);
                }
            } else {
                savedText = null;
            }
            // Slot 4. The hint string is passed on as is, including null when the model or its
            // field is missing.
            if ((dirtyFlags & 0x8000014L) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getHintText();
                } else {
                    field = null;
                }
                updateRegistration(4, field);
                if (field != null) {
                    hintText = field.get();
                } else {
                    hintText = null;
                }
            } else {
                hintText = null;
            }
            // Slot 5 block for getRowFifteenthVisible(); its result later drives both rowFifteenth
            // and dividerF. 536870912 and 268435456 are bits 29 and 28, the first two above the
            // handler range.
            long rowFifteenthDirty = dirtyFlags & 0x8000024L;
            if (rowFifteenthDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowFifteenthVisible();
                } else {
                    observable = null;
                }
                updateRegistration(5, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (rowFifteenthDirty != 0L) {
                    dirtyFlags |= value ? 536870912L : 268435456L;
                }
                if (!value) {
                    rowFifteenthVisibility = View.GONE;
                } else {
                    rowFifteenthVisibility = View.VISIBLE;
                }
            } else {
                rowFifteenthVisibility = 0;
            }
            // Slot 6 reads getItemAText() for textItemA, giving null when the model or field is
            // absent.
            if ((0x8000044L & dirtyFlags) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getItemAText();
                } else {
                    field = null;
                }
                updateRegistration(6, field);
                if (field != null) {
                    itemAText = field.get();
                } else {
                    itemAText = null;
                }
            } else {
                itemAText = null;
            }
            // Slot 7 block, tested inline. The ternary treats a null observable as true for the
            // GONE test, so a missing field hides rowThirteenth and dividerE exactly as false
            // does.
            if ((0x8000084L & dirtyFlags) != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowThirteenthVisible();
                } else {
                    observable = null;
                }
                updateRegistration(7, observable);
                if (observable != null ? !observable.get() : true) {
                    rowThirteenthVisibility = View.GONE;
                } else {
                    rowThirteenthVisibility = View.VISIBLE;
                }
            } else {
                rowThirteenthVisibility = 0;
            }
            // Slot 8: getSecondaryText() goes to textSecondary, with null for a missing model or
            // field.
            if ((0x8000104L & dirtyFlags) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getSecondaryText();
                } else {
                    field = null;
                }
                updateRegistration(8, field);
                if (field != null) {
                    secondaryText = field.get();
                } else {
                    secondaryText = null;
                }
            } else {
                secondaryText = null;
            }
            // Slot 9 reads the Room and then its name, so two nulls can arise: no field and no
            // Room both give a null name.
            if ((dirtyFlags & 0x8000204L) != 0L) {
                ObservableField<Room> field;
                if (model != null) {
                    field = model.getRoom();
                } else {
                    field = null;
                }
                // Only the ObservableField is registered; the Room inside it has no slot of its
                // own in this binding.
                updateRegistration(9, field);
                Room room;
                if (field != null) {
                    room = field.get();
                } else {
                    room = null;
                }
                if (room != null) {
                    roomName = room.getName();
                } else {
                    roomName = null;
                }
            } else {
                roomName = null;
            }
            // Slot 10 for getItemCVisible(); it drives textItemC and shadowC. 9007199254740992 is
            // 1L << 53 and 4503599627370496 is 1L << 52.
            long itemCDirty = dirtyFlags & 0x8000404L;
            if (itemCDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getItemCVisible();
                } else {
                    observable = null;
                }
                updateRegistration(10, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (itemCDirty != 0L) {
                    dirtyFlags |= value ? 9007199254740992L : 4503599627370496L;
                }
                if (!value) {
                    itemCVisibility = View.GONE;
                } else {
                    itemCVisibility = View.VISIBLE;
                }
            } else {
                itemCVisibility = 0;
            }
            // Slot 11 works like the slot 3 block but for textSaveStatus. Example:
            // getSaveStatusState() holding true yields the saved string, while false or null
            // yields unSaved.
            long saveStatusDirty = dirtyFlags & 0x8000804L;
            if (saveStatusDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getSaveStatusState();
                } else {
                    observable = null;
                }
                updateRegistration(11, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (saveStatusDirty != 0L) {
                    dirtyFlags |= value ? 576460752303423488L : 288230376151711744L;
                }
                Resources resources;
                int stringId;
                if (value) {
                    resources = textSaveStatus.getResources();
                    stringId = com.smarthome.app.amigoconnect.R.string.saved;
                } else {
                    resources = textSaveStatus.getResources();
                    stringId = com.smarthome.app.amigoconnect.R.string.unSaved;
                }
                saveStatusText = resources.getString(stringId);
            } else {
                saveStatusText = null;
            }
            // Slot 12. The image is kept as a plain Object and handed unchanged to
            // ViewBindingAdapterKt.imageUri, so this class puts no limit on its type.
            if ((dirtyFlags & 0x8001004L) != 0L) {
                ObservableField<Object> field;
                if (model != null) {
                    field = model.getImage();
                } else {
                    field = null;
                }
                updateRegistration(12, field);
                if (field != null) {
                    image = field.get();
                } else {
                    image = null;
                }
            } else {
                image = null;
            }
            // Slot 13 for getItemBVisible(); it drives textItemB and shadowB.
            long itemBDirty = dirtyFlags & 0x8002004L;
            if (itemBDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getItemBVisible();
                } else {
                    observable = null;
                }
                updateRegistration(13, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (itemBDirty != 0L) {
                    dirtyFlags |= value ? 8796093022208L : 4398046511104L;
                }
                if (!value) {
                    itemBVisibility = View.GONE;
                } else {
                    itemBVisibility = View.VISIBLE;
                }
            } else {
                itemBVisibility = 0;
            }
            // Slot 14 picks saved or unSaved for textSaveStatusAlt through that view's own
            // Resources.
            long saveStatusAltDirty = dirtyFlags & 0x8004004L;
            if (saveStatusAltDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getSaveStatusAltState();
                } else {
                    observable = null;
                }
                updateRegistration(14, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (saveStatusAltDirty != 0L) {
                    dirtyFlags |= value ? 137438953472L : 68719476736L;
                }
                Resources resources;
                int stringId;
                if (value) {
                    resources = textSaveStatusAlt.getResources();
                    stringId = com.smarthome.app.amigoconnect.R.string.saved;
                } else {
                    resources = textSaveStatusAlt.getResources();
                    stringId = com.smarthome.app.amigoconnect.R.string.unSaved;
                }
                saveStatusAltText = resources.getString(stringId);
            } else {
                saveStatusAltText = null;
            }
            // Slot 15: getTitleText() goes to textTitle.
            if ((dirtyFlags & 0x8008004L) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getTitleText();
                } else {
                    field = null;
                }
                updateRegistration(15, field);
                if (field != null) {
                    titleText = field.get();
                } else {
                    titleText = null;
                }
            } else {
                titleText = null;
            }
            // Slot 16: getHeaderText() goes to textHeader.
            if ((0x8010004L & dirtyFlags) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getHeaderText();
                } else {
                    field = null;
                }
                updateRegistration(16, field);
                if (field != null) {
                    headerText = field.get();
                } else {
                    headerText = null;
                }
            } else {
                headerText = null;
            }
            // Slot 17 for getRowSixteenthVisible(); it drives rowSixteenth and dividerG.
            long rowSixteenthDirty = dirtyFlags & 0x8020004L;
            if (rowSixteenthDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowSixteenthVisible();
                } else {
                    observable = null;
                }
                updateRegistration(17, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (rowSixteenthDirty != 0L) {
                    dirtyFlags |= value ? 2199023255552L : 1099511627776L;
                }
                if (!value) {
                    rowSixteenthVisibility = View.GONE;
                } else {
                    rowSixteenthVisibility = View.VISIBLE;
                }
            } else {
                rowSixteenthVisibility = 0;
            }
            // Slot 18 block. Unlike most blocks, it writes its observable, boolean and visibility
            // into method-scope locals, because the divider D step and the bit-49 re-read after
            // the main branch reuse them.
            if ((dirtyFlags & 0x8040004L) != 0L) {
                if (model != null) {
                    rowTwelfthVisibleField = model.getRowTwelfthVisible();
                } else {
                    rowTwelfthVisibleField = null;
                }
                updateRegistration(18, rowTwelfthVisibleField);
                if (rowTwelfthVisibleField != null) {
                    rowTwelfthVisible = rowTwelfthVisibleField.get();
                } else {
                    rowTwelfthVisible = false;
                }
                // Inside this block the mask already matches through bit 18, 2 or 27. Bit 49 in
                // this mask can only come from the eleventh-row block, which runs afterwards.
                if ((dirtyFlags & 0x2000008040004L) != 0L) {
                    if (rowTwelfthVisible) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
                if (!rowTwelfthVisible) {
                    rowTwelfthVisibility = View.GONE;
                } else {
                    rowTwelfthVisibility = View.VISIBLE;
                }
            } else {
                rowTwelfthVisibleField = null;
                rowTwelfthVisible = false;
                rowTwelfthVisibility = 0;
            }
            // Slot 19 for getRowSecondVisible(); the result is applied to rowSecond and
            // dividerTop. 2305843009213693952 is 1L << 61 and 1152921504606846976 is 1L << 60.
            long rowSecondDirty = dirtyFlags & 0x8080004L;
            if (rowSecondDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowSecondVisible();
                } else {
                    observable = null;
                }
                updateRegistration(19, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (rowSecondDirty != 0L) {
                    dirtyFlags |= value ? 2305843009213693952L : 1152921504606846976L;
                }
                if (!value) {
                    rowSecondVisibility = View.GONE;
                } else {
                    rowSecondVisibility = View.VISIBLE;
                }
            } else {
                rowSecondVisibility = 0;
            }
            // Slot 20 reads getRowFifthHidden(), and its test is the reverse of the other flags:
            // true gives GONE, while false or a missing observable gives VISIBLE. Example: with no
            // model, rowFifth, dividerA, rowSixth and dividerB end up VISIBLE.
            long rowFifthDirty = dirtyFlags & 0x8100004L;
            if (rowFifthDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowFifthHidden();
                } else {
                    observable = null;
                }
                updateRegistration(20, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (rowFifthDirty != 0L) {
                    dirtyFlags |= value ? 144115188075855872L : 72057594037927936L;
                }
                if (value) {
                    rowFifthVisibility = View.GONE;
                } else {
                    rowFifthVisibility = View.VISIBLE;
                }
            } else {
                rowFifthVisibility = 0;
            }
            // Slot 21 block. Its mask 0x8240004 contains bit 18 as well as bit 21, so it also runs
            // when only row twelve changed, since divider D needs rowEleventhVisible in that case
            // too.
            long rowEleventhDirty = dirtyFlags & 0x8240004L;
            if (rowEleventhDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowEleventhVisible();
                } else {
                    observable = null;
                }
                updateRegistration(21, observable);
                if (observable != null) {
                    rowEleventhVisible = observable.get();
                } else {
                    rowEleventhVisible = false;
                }
                if (rowEleventhDirty != 0L) {
                    if (rowEleventhVisible) {
                        // Bit 49 records that row eleven is visible; bit 48 records the false
                        // case. Bit 49 later triggers a fresh read of row twelve, because the slot
                        // 18 block may not have run.
                        dirtyFlags |= 0x2000000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000000L;
                    }
                }
                if ((dirtyFlags & 0x8200004L) != 0L) {
                    // 2251799813685248 is 1L << 51 and 1125899906842624 is 1L << 50, both kept in
                    // the local copy only.
                    dirtyFlags |= rowEleventhVisible ? 2251799813685248L : 1125899906842624L;
                }
                // GONE is chosen only when bit 21, 2 or 27 is dirty. When the block was entered
                // through bit 18 alone, VISIBLE is left here but not written, because
                // rowEleventh's setter tests 0x8200004.
                if ((dirtyFlags & 0x8200004L) != 0L && !rowEleventhVisible) {
                    rowEleventhVisibility = View.GONE;
                } else {
                    rowEleventhVisibility = View.VISIBLE;
                }
            } else {
                rowEleventhVisible = false;
                rowEleventhVisibility = 0;
            }
            // Slot 22 for getRowNinthVisible(); it drives rowNinth and dividerC.
            long rowNinthDirty = dirtyFlags & 0x8400004L;
            if (rowNinthDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getRowNinthVisible();
                } else {
                    observable = null;
                }
                updateRegistration(22, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (rowNinthDirty != 0L) {
                    dirtyFlags |= value ? 35184372088832L : 17592186044416L;
                }
                if (!value) {
                    rowNinthVisibility = View.GONE;
                } else {
                    rowNinthVisibility = View.VISIBLE;
                }
            } else {
                rowNinthVisibility = 0;
            }
            // Slot 23 for getItemEVisible(); it drives textItemE and shadowE.
            long itemEDirty = 0x8800004L & dirtyFlags;
            if (itemEDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getItemEVisible();
                } else {
                    observable = null;
                }
                updateRegistration(23, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (itemEDirty != 0L) {
                    // Long.MIN_VALUE is bit 63 and 4611686018427387904 is bit 62, the top two bits
                    // of the local copy.
                    dirtyFlags |= value ? Long.MIN_VALUE : 4611686018427387904L;
                }
                if (!value) {
                    itemEVisibility = View.GONE;
                } else {
                    itemEVisibility = View.VISIBLE;
                }
            } else {
                itemEVisibility = 0;
            }
            // Slot 24 for getValueBVisible(); the result drives textValueB and shadowA together.
            long valueBDirty = 0x9000004L & dirtyFlags;
            if (valueBDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getValueBVisible();
                } else {
                    observable = null;
                }
                updateRegistration(24, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (valueBDirty != 0L) {
                    dirtyFlags |= value ? 34359738368L : 17179869184L;
                }
                if (!value) {
                    valueBVisibility = View.GONE;
                } else {
                    valueBVisibility = View.VISIBLE;
                }
            } else {
                valueBVisibility = 0;
            }
            // Slot 25: getLabelText() goes to textLabel.
            if ((0xa000004L & dirtyFlags) != 0L) {
                ObservableField<String> field;
                if (model != null) {
                    field = model.getLabelText();
                } else {
                    field = null;
                }
                updateRegistration(25, field);
                if (field != null) {
                    labelText = field.get();
                } else {
                    labelText = null;
                }
            } else {
                labelText = null;
            }
            // Slot 26, the last slot, for getShadowGVisible(); it drives shadowG alone.
            long shadowGDirty = dirtyFlags & 0xc000004L;
            if (shadowGDirty != 0L) {
                ObservableBoolean observable;
                if (model != null) {
                    observable = model.getShadowGVisible();
                } else {
                    observable = null;
                }
                updateRegistration(26, observable);
                boolean value;
                if (observable != null) {
                    value = observable.get();
                } else {
                    value = false;
                }
                if (shadowGDirty != 0L) {
                    dirtyFlags |= value ? 8589934592L : 4294967296L;
                }
                // True shows shadow G; false or null hides it.
                shadowGVisibility = value ? View.VISIBLE : View.GONE;
            } else {
                shadowGVisibility = 0;
            }
        } else {
            rowSecondClick = null;
            rowFifthClick = null;
            rowSixthClick = null;
            rowTenthClick = null;
            rowEighthClick = null;
            rowThirdClick = null;
            rowEleventhClick = null;
            rowFourthClick = null;
            rowFirstClick = null;
            rowNinthClick = null;
            rowSeventhClick = null;
            buttonPrimaryClick = null;
            rowSixteenthVisibility = 0;
            shadowGVisibility = 0;
            rowEleventhVisibility = 0;
            itemEVisibility = 0;
            itemDVisibility = 0;
            rowNinthVisibility = 0;
            rowFifthVisibility = 0;
            itemCVisibility = 0;
            itemBVisibility = 0;
            valueBVisibility = 0;
            rowSecondVisibility = 0;
            titleText = null;
            buttonSecondaryClick = null;
            rowFourteenthClick = null;
            rowThirteenthClick = null;
            rowTwelfthClick = null;
            rowTwelfthVisible = false;
            image = null;
            rowTwelfthVisibility = 0;
            rowTwelfthVisibleField = null;
            rowEleventhVisible = false;
            roomName = null;
            itemAText = null;
            headerText = null;
            saveStatusText = null;
            saveStatusAltText = null;
            savedText = null;
            secondaryText = null;
            labelText = null;
            itemFVisibility = 0;
            hintText = null;
            rowFifteenthVisibility = 0;
            rowThirteenthVisibility = 0;
        }
        // Bit 49 is set only when the slot 21 block found row eleven visible. If only bit 21
        // changed, the slot 18 block was skipped and rowTwelfthVisibility is still 0, so this step
        // reads row twelve again for divider D. Example: slot 21 turns true while row twelve holds
        // true, which gives VISIBLE here and a VISIBLE divider D.
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            // Without a model it falls back to the observable kept from the slot 18 block, which
            // is null if that block did not run. Re-registering slot 18 keeps the listener on the
            // observable just read.
            ObservableBoolean observable = model != null ? model.getRowTwelfthVisible() : rowTwelfthVisibleField;
            updateRegistration(18, observable);
            // A null observable leaves rowTwelfthVisible at the value already held, which is false
            // unless the slot 18 block read it.
            if (observable != null) {
                rowTwelfthVisible = observable.get();
            }
            if ((dirtyFlags & 0x2000008040004L) != 0L) {
                dirtyFlags |= rowTwelfthVisible ? 549755813888L : 274877906944L;
            }
            rowTwelfthVisibility = rowTwelfthVisible ? View.VISIBLE : View.GONE;
        }
        // Divider D shows only when rows eleven and twelve are both visible. If rowEleventhVisible
        // is false it is GONE; otherwise it copies rowTwelfthVisibility. Example: eleven true
        // and twelve false gives GONE. The mask 0x8240004 holds slots 21 and 18, so a change to
        // either row recomputes it.
        long dividerDDirty = dirtyFlags & 0x8240004L;
        int dividerDVisibility;
        if (dividerDDirty != 0L) {
            dividerDVisibility = rowEleventhVisible ? rowTwelfthVisibility : View.GONE;
        } else {
            dividerDVisibility = 0;
        }
        // Installs all 16 listeners together: fourteen rows and the two buttons. rowFifteenth and
        // rowSixteenth never get one here, and null listeners from a null model replace any
        // earlier handler.
        if ((dirtyFlags & 0x8000004L) != 0L) {
            rowFirst.setOnClickListener(rowFirstClick);
            rowSecond.setOnClickListener(rowSecondClick);
            rowThird.setOnClickListener(rowThirdClick);
            rowFourth.setOnClickListener(rowFourthClick);
            buttonPrimary.setOnClickListener(buttonPrimaryClick);
            rowFifth.setOnClickListener(rowFifthClick);
            rowSixth.setOnClickListener(rowSixthClick);
            rowSeventh.setOnClickListener(rowSeventhClick);
            rowEighth.setOnClickListener(rowEighthClick);
            rowNinth.setOnClickListener(rowNinthClick);
            rowTenth.setOnClickListener(rowTenthClick);
            rowEleventh.setOnClickListener(rowEleventhClick);
            rowTwelfth.setOnClickListener(rowTwelfthClick);
            rowThirteenth.setOnClickListener(rowThirteenthClick);
            rowFourteenth.setOnClickListener(rowFourteenthClick);
            buttonSecondary.setOnClickListener(buttonSecondaryClick);
        }
        // Text is written through TextBindingAdapter.setText only when the matching slot, the
        // model or a full rebind is dirty, so an unchanged title is not rewritten.
        if ((dirtyFlags & 0x8008004L) != 0L) {
            TextBindingAdapter.setText(textTitle, titleText);
        }
        // dividerTop and rowSecond share slot 19's visibility.
        if ((dirtyFlags & 0x8080004L) != 0L) {
            dividerTop.setVisibility(rowSecondVisibility);
            rowSecond.setVisibility(rowSecondVisibility);
        }
        // textValueA shows the room name from slot 9.
        if ((0x8000204L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textValueA, roomName);
        }
        // textValueB and shadowA follow slot 24 together.
        if ((0x9000004L & dirtyFlags) != 0L) {
            textValueB.setVisibility(valueBVisibility);
            shadowA.setVisibility(valueBVisibility);
        }
        if ((0x8000044L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textItemA, itemAText);
        }
        if ((0x8002004L & dirtyFlags) != 0L) {
            textItemB.setVisibility(itemBVisibility);
            shadowB.setVisibility(itemBVisibility);
        }
        if ((0x8010004L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textHeader, headerText);
        }
        if ((0x8000404L & dirtyFlags) != 0L) {
            textItemC.setVisibility(itemCVisibility);
            shadowC.setVisibility(itemCVisibility);
        }
        // One flag from slot 20 drives four views; rowSixth and dividerB have no flag of their own
        // in this class.
        if ((0x8100004L & dirtyFlags) != 0L) {
            rowFifth.setVisibility(rowFifthVisibility);
            dividerA.setVisibility(rowFifthVisibility);
            rowSixth.setVisibility(rowFifthVisibility);
            dividerB.setVisibility(rowFifthVisibility);
        }
        if ((0x8000804L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textSaveStatus, saveStatusText);
        }
        if ((0x8004004L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textSaveStatusAlt, saveStatusAltText);
        }
        // textSaved follows slot 3; 0x800000c is bit 3 plus bits 2 and 27.
        if ((dirtyFlags & 0x800000cL) != 0L) {
            TextBindingAdapter.setText(textSaved, savedText);
        }
        if ((0x8400004L & dirtyFlags) != 0L) {
            dividerC.setVisibility(rowNinthVisibility);
            rowNinth.setVisibility(rowNinthVisibility);
        }
        if ((dirtyFlags & 0x8000006L) != 0L) {
            textItemD.setVisibility(itemDVisibility);
            shadowD.setVisibility(itemDVisibility);
        }
        if ((0x8000104L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textSecondary, secondaryText);
        }
        if ((0x8800004L & dirtyFlags) != 0L) {
            textItemE.setVisibility(itemEVisibility);
            shadowE.setVisibility(itemEVisibility);
        }
        // Reloads imageAvatar whenever slot 12, the model or a full rebind is dirty. It passes the
        // image object, two nulls, Boolean.TRUE twice, and a corner radius in pixels read from the
        // corner_radius_pic_small dimension resource.
        if ((0x8001004L & dirtyFlags) != 0L) {
            ImageView imageView = this.imageAvatar;
            Boolean enabled = Boolean.TRUE;
            ViewBindingAdapterKt.imageUri(imageView, image, null, null, enabled, enabled,
                    imageView.getResources().getDimension(com.smarthome.app.amigoconnect.R.dimen.corner_radius_pic_small));
        }
        // Written only through the 0x8200004 mask, so a change to slot 18 alone leaves rowEleventh
        // untouched.
        if ((dirtyFlags & 0x8200004L) != 0L) {
            rowEleventh.setVisibility(rowEleventhVisibility);
        }
        if ((0xa000004L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textLabel, labelText);
        }
        // Uses the mask taken before the bit-49 step, so divider D is written whenever slot 21,
        // slot 18, the model or a full rebind is dirty.
        if (dividerDDirty != 0L) {
            dividerD.setVisibility(dividerDVisibility);
        }
        // Written only when slot 18, the model or a full rebind is dirty. When only bit 21
        // changed, the re-read row twelve value reaches divider D but not rowTwelfth.
        if ((0x8040004L & dirtyFlags) != 0L) {
            rowTwelfth.setVisibility(rowTwelfthVisibility);
        }
        // rowThirteenth and dividerE follow slot 7.
        if ((0x8000084L & dirtyFlags) != 0L) {
            dividerE.setVisibility(rowThirteenthVisibility);
            rowThirteenth.setVisibility(rowThirteenthVisibility);
        }
        // textItemF and shadowF follow slot 0.
        if ((dirtyFlags & 0x8000005L) != 0L) {
            textItemF.setVisibility(itemFVisibility);
            shadowF.setVisibility(itemFVisibility);
        }
        // shadowG follows slot 26.
        if ((0xc000004L & dirtyFlags) != 0L) {
            shadowG.setVisibility(shadowGVisibility);
        }
        // rowFifteenth and dividerF follow slot 5.
        if ((0x8000024L & dirtyFlags) != 0L) {
            dividerF.setVisibility(rowFifteenthVisibility);
            rowFifteenth.setVisibility(rowFifteenthVisibility);
        }
        // textHint follows slot 4.
        if ((0x8000014L & dirtyFlags) != 0L) {
            TextBindingAdapter.setText(textHint, hintText);
        }
        // rowSixteenth and dividerG follow slot 17; this is the last view write of the pass.
        if ((dirtyFlags & 0x8020004L) != 0L) {
            dividerG.setVisibility(rowSixteenthVisibility);
            rowSixteenth.setVisibility(rowSixteenthVisibility);
        }
    }

    /**
     * Receives the slot an observable was registered at. Each case casts to the type
     * executeBindings stores at that slot and calls the handler that sets bit n for slot n. A true
     * result means a bit was marked and a rebind is wanted.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstRowVisible((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeRowEnabled((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModel((DeviceSettingXmlModel) object, fieldId);
            case 3 :
                return onChangeButtonVisible((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeHintText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeRowAlphaVisible((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeTitleText((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeSecondaryVisible((ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeSecondaryText((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeRoomField((ObservableField<Room>) object, fieldId);
            case 10 :
                return onChangeSixthRowVisible((ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeGroupVisible((ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeImage((ObservableField<Object>) object, fieldId);
            case 13 :
                return onChangeSaveButtonVisible((ObservableBoolean) object, fieldId);
            case 14 :
                return onChangeSaveStatus((ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeAltText((ObservableField<String>) object, fieldId);
            case 16 :
                return onChangeAltTextTwo((ObservableField<String>) object, fieldId);
            case 17 :
                return onChangeSecondShadowVisible((ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeFourthRowVisible((ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeRowHeaderVisible((ObservableBoolean) object, fieldId);
            case 20 :
                return onChangeDividerVisible((ObservableBoolean) object, fieldId);
            case 21 :
                return onChangeSwitchVisible((ObservableBoolean) object, fieldId);
            case 22 :
                return onChangeSwitchEnabled((ObservableBoolean) object, fieldId);
            case 23 :
                return onChangeShadowEnabled((ObservableBoolean) object, fieldId);
            case 24 :
                return onChangeValueGroupVisible((ObservableBoolean) object, fieldId);
            case 25 :
                return onChangeLabelField((ObservableField<String>) object, fieldId);
            case 26 :
                return onChangeShadowGVisible((ObservableBoolean) object, fieldId);
        }
        // Slots outside 0 to 26 fall through to false, so nothing is marked and no rebind follows.
        return false;
    }

}
