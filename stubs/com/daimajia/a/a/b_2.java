package com.daimajia.a.a;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Stand-in under the name the app's code uses for the animation library's techniques; each
 * constant hands on to the served library's {@link Techniques}.
 */
public enum b_2 {
    ZoomIn(Techniques.ZoomIn),
    ZoomOut(Techniques.ZoomOut);

    final Techniques technique;

    b_2(Techniques technique) {
        this.technique = technique;
    }
}
