/*
 * Abstract binding for the room-info layout. It keeps the MagicIndicator tab strip and the
 * NoScrollViewPager, which the subclass constructor hands in once; no model or variable is stored
 * here.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.solmeno.id3.ui.view.NoScrollViewPager;
import com.solmeno.id3.ui.view.indicator.MagicIndicator;

/**
 * Binding of layout activity_room_info: the rooms' tab strip and their pages.
 */
public abstract class ActivityRoomInfoBinding extends ViewDataBinding {
    public final MagicIndicator indicator;
    public final NoScrollViewPager viewpager;

    protected ActivityRoomInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, MagicIndicator indicator, NoScrollViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.indicator = indicator;
        this.viewpager = viewpager;
    }
}
