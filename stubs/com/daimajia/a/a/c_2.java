package com.daimajia.a.a;

import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

/**
 * Stand-in under the name the app's code uses for the animation library's composer: a(technique),
 * a(duration), b(delay) and a(view) hand on to the served library's YoYo.
 */
public final class c_2 {
    private final YoYo.AnimationComposer composer;

    private c_2(YoYo.AnimationComposer composer) {
        this.composer = composer;
    }

    public static c_2 a(b_2 technique) {
        return new c_2(YoYo.with(technique.technique));
    }

    public c_2 a(long duration) {
        composer.duration(duration);
        return this;
    }

    public c_2 b(long delay) {
        composer.delay(delay);
        return this;
    }

    public void a(View view) {
        composer.playOn(view);
    }
}
