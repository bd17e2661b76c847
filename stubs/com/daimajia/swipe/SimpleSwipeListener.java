package com.daimajia.swipe;

/**
 * Stand-in for the swipe list library's listener (not served): onOpen would be told when its
 * layout opens, which rows in this stand-in never do.
 */
public class SimpleSwipeListener {
    public void onOpen(SwipeLayout layout) {
    }
}
