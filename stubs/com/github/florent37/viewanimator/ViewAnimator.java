/*
 * Each animate call gives a fresh builder.
 */
package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Stand-in for the ViewAnimator library, which no registry serves: animate(view) starts an
 * AnimationBuilder that plays its effects with android.animation.
 */
public class ViewAnimator {

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }
}
