package com.daimajia.swipe.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the swipe list library's adapter base (not served). getView makes a row with
 * a(position, parent) when the list has none to reuse, and fills it with a(position, view). Rows
 * do not open in this stand-in, so there is no open state for a(position) and a(layout) to clear.
 */
public abstract class a_2 extends BaseAdapter {
    protected Attributes.Mode mode = Attributes.Mode.Single;

    public abstract View a(int position, ViewGroup parent);

    public abstract void a(int position, View convertView);

    /** The id of the row's swipe layout. */
    public abstract int b(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : a(position, parent);
        a(position, v);
        return v;
    }

    public void a(int position) {
    }

    public void a(SwipeLayout layout) {
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }
}
