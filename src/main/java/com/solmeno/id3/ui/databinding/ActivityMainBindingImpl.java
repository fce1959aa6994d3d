/*
 * Maps the main layout into eighteen slots and keeps the drawer in step with a MainXmlModel. Slots
 * 1 to 13 carry binding tags and are the bound views, slots 14 to 17 are looked up by id, and slot
 * 0 is the root, a DrawerLayout. Each executeBindings pass re-registers the three fields it reads,
 * copies name and e-mail, and hands the logo to imageUri. It then sets all ten item listeners
 * again.
 */
package com.solmeno.id3.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.smarthome.app.amigoconnect.R;
import com.solmeno.id3.ui.app.ViewBindingAdapterKt;
import com.solmeno.id3.ui.module.home.xmlmodel.MainXmlModel;

/**
 * Binds MainXmlModel to the drawer: the user's picture (slot 1), name (2) and e-mail (3), and the
 * clicks of the ten items (slots 4 to 13). The model (local field 0) and its three fields (1 to 3)
 * are watched; any change rebinds the drawer.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.drawerMenu, 14);
        sViewsWithIds.put(R.id.headerView, 15);
        sViewsWithIds.put(R.id.tabLayout, 16);
        sViewsWithIds.put(R.id.viewPager, 17);
    }

    public final ImageView mboundView1;
    public final TextView mboundView2;
    public final TextView mboundView3;
    /** The drawer items, slots 4 to 13, in the order of MainXmlModel's handlers. */
    public final View[] items = new View[10];
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // hubItem is slot 6 and integrationItem slot 11; as items[2] and items[7] they receive the
        // hub and integration clicks, which sit third and eighth in the handler array.
        super(bindingComponent, root, 4
                , (DrawerLayout) bindings[0]
                , (View) bindings[14]
                , (View) bindings[15]
                , (TabLayout) bindings[16]
                , (ViewPager) bindings[17]
                , (TextView) bindings[6]
                , (TextView) bindings[11]);
        drawerLayout.setTag(null);
        mboundView1 = (ImageView) bindings[1];
        mboundView2 = (TextView) bindings[2];
        mboundView3 = (TextView) bindings[3];
        // Clears the tags of slots 1 to 13 and fills items with slots 4 to 13, so slot 4 becomes
        // items[0] and slot 13 becomes items[9].
        for (int i = 1; i <= 13; i++) {
            ((View) bindings[i]).setTag(null);
            if (i >= 4) {
                items[i - 4] = (View) bindings[i];
            }
        }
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
    public void setModel(MainXmlModel model) {
        // Registers the new model in local field 0 before storing it; invalidateAll then schedules
        // a full pass.
        updateRegistration(0, model);
        mModel = model;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) {
            return false;
        }
        setModel((MainXmlModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, sent by an observable field on set, triggers a rebind; other property
        // ids are ignored.
        if (fieldId != 0) {
            return false;
        }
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
        MainXmlModel model = mModel;
        ObservableField<String> userName = model == null ? null : model.getUserName();
        ObservableField<String> email = model == null ? null : model.getEmail();
        ObservableField<String> logo = model == null ? null : model.getLogo();
        updateRegistration(1, userName);
        updateRegistration(2, email);
        updateRegistration(3, logo);
        mboundView2.setText(userName == null ? null : userName.get());
        mboundView3.setText(email == null ? null : email.get());
        // A null model or logo passes a null string to imageUri; the ic_user drawable, loaded with
        // the image view's context, is passed every time.
        ViewBindingAdapterKt.imageUri(mboundView1, logo == null ? null : logo.get(),
                AppCompatResources.getDrawable(mboundView1.getContext(), R.drawable.ic_user), true, null, null, null);
        // With no model, ten null listeners clear every item's click; otherwise the order must
        // match items, with settings first and push messages last.
        View.OnClickListener[] clicks = model == null ? new View.OnClickListener[10] : new View.OnClickListener[]{
                model.getSettingClick(), model.getLocationClick(), model.getHubClick(), model.getRoomClick(),
                model.getDeviceClick(), model.getSceneClick(), model.getTimerClick(), model.getIntegrationClick(),
                model.getFeedbackClick(), model.getPushMsgClick()};
        // The loop relies on clicks and items both holding ten entries; adding an item means
        // growing both and the slot range.
        for (int i = 0; i < items.length; i++) {
            items[i].setOnClickListener(clicks[i]);
        }
    }
}
