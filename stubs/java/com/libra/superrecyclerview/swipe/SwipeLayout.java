// Stand-in for com.libra.superrecyclerview.swipe.SwipeLayout (a library no registry serves),
// written from the app's callers: a row layout (no swiping: nothing in the app creates one).
package com.libra.superrecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
