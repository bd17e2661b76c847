package com.startapp.android.publish.f;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the ad SDK's annotation (an ad service is not rebuilt) naming the field that tells
 * a class's subtype (a) and the package of its subtypes (b).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface d {
    String a();

    String b();
}
