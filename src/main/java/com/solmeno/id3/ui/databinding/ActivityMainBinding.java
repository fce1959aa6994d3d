/*
 * Declares the main layout's drawer, its menu and header, the tab strip, the pager and two drawer
 * items as public final fields set once by the constructor, plus the model slot mModel. setModel
 * is left to a subclass, and getModel reads the slot back.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.home.xmlmodel.MainXmlModel;

/**
 * Binding of layout activity_main: the drawer, the tabs and their pages.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final View drawerMenu;
    public final View headerView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TextView hubItem;
    public final TextView integrationItem;

    protected MainXmlModel mModel;

    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawerLayout, View drawerMenu, View headerView, TabLayout tabLayout, ViewPager viewPager, TextView hubItem, TextView integrationItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.drawerMenu = drawerMenu;
        this.headerView = headerView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.hubItem = hubItem;
        this.integrationItem = integrationItem;
    }

    public abstract void setModel(MainXmlModel model);

    /**
     * Returns the field directly, so a caller gets null before any model is set or after null is
     * set.
     */
    public MainXmlModel getModel() {
        return mModel;
    }
}
