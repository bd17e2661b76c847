package com.startapp.android.publish.model;

/**
 * Stand-in for the ad SDK's ad placement type (an ad service is not rebuilt): the ad rule pieces
 * only hold and hand back a value of it.
 */
public class c {
}
