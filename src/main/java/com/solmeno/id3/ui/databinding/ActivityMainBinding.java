package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of layout activity_main: the views found by id.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
    public final DrawerLayout drawerLayout;
    public final View drawerMenu;
    public final View hubItem;
    public final View integrationItem;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final View headerView;

    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, DrawerLayout drawerLayout, View drawerMenu, View hubItem, View integrationItem, ViewPager viewPager, TabLayout tabLayout, View headerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.drawerMenu = drawerMenu;
        this.hubItem = hubItem;
        this.integrationItem = integrationItem;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.headerView = headerView;
    }
}
