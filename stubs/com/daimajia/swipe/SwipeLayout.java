package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the swipe list library's row layout (not served). It does not swipe: its children
 * stand side by side, so the actions behind a row are always in reach. It never opens, so its
 * listeners are never told and close has nothing to do.
 */
public class SwipeLayout extends LinearLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
    }

    public void close() {
    }
}
