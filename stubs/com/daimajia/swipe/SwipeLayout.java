package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe list library's row layout (not served). It does not swipe: its children
 * stand side by side, so the actions behind a row are always in reach; i() closes it and tells its
 * listeners.
 */
public class SwipeLayout extends LinearLayout {
    private final List<c_2> listeners = new ArrayList<c_2>();

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(c_2 listener) {
        listeners.add(listener);
    }

    public void i() {
        for (c_2 listener : listeners) {
            listener.b(this);
        }
    }
}
