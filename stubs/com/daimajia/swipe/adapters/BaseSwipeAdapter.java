package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * Stand-in for the swipe list library's adapter base (not served). getView makes a row with
 * generateView when the list has none to reuse, and fills it with fillValues. Rows do not open in
 * this stand-in, so there is no open state for closeItem and removeShownLayouts to clear.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    /** The id of the row's swipe layout. */
    public abstract int getSwipeLayoutResourceId(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : generateView(position, parent);
        fillValues(position, v);
        return v;
    }

    public void closeItem(int position) {
    }

    public void removeShownLayouts(SwipeLayout layout) {
    }

    /** Rows never open here, so the mode has nothing to govern. */
    public void setMode(Attributes.Mode mode) {
    }
}
