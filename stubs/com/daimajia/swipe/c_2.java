package com.daimajia.swipe;

/**
 * Stand-in for the swipe list library's listener (not served): b is told when its layout closes.
 */
public class c_2 {
    public void b(SwipeLayout layout) {
    }
}
