package com.daimajia.swipe.util;

/**
 * Stand-in for the swipe list library's attributes (not served).
 */
public class Attributes {
    /** Single: one row open at a time. */
    public enum Mode {
        /**
         * The library also has Multiple.
         */
        Single
    }
}
