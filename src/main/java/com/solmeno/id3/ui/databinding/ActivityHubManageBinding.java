/*
 * Holds the five views of the hub-management screen as public final fields, set once by the
 * constructor so screens reach them by name; nothing here observes or binds data.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeno.id3.ui.view.UIShadowLayout;
import com.solmeno.id3.ui.view.UITextView;

/**
 * Holds the views found by id; the layout has no variables.
 */
public abstract class ActivityHubManageBinding extends ViewDataBinding {

    public final Button addBtn;
    public final UIShadowLayout cardView;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final UITextView tips;

    /**
     * ViewDataBinding takes the component, root and count of observed local fields first; each
     * view is then stored exactly as the caller passes it, already cast.
     */
    public ActivityHubManageBinding(Object _bindingComponent, View _root, int _localFieldCount, Button addBtn,
            UIShadowLayout cardView, RecyclerView recyclerView, NestedScrollView scrollView, UITextView tips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addBtn = addBtn;
        this.cardView = cardView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.tips = tips;
    }
}
