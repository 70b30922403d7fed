/*
 * Collects one ObjectAnimator per effect call on the view and plays all of them together in one
 * AnimatorSet, lasting 300 ms unless duration is set.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the ViewAnimator stand-in: collects property animations of one view and plays them
 * together.
 */
public class AnimationBuilder {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;

    AnimationBuilder(View view) {
        this.view = view;
    }

    private AnimationBuilder property(String name, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public AnimationBuilder rotation(float... values) {
        return property("rotation", values);
    }

    public AnimationBuilder bounce() {
        float height = view.getHeight();
        return property("translationY", 0, -height / 4, 0, -height / 8, 0);
    }

    public AnimationBuilder pulse() {
        return property("scaleX", 1, 1.1f, 1).property("scaleY", 1, 1.1f, 1);
    }

    public AnimationBuilder tada() {
        return property("scaleX", 1, 0.9f, 1.1f, 1).property("scaleY", 1, 0.9f, 1.1f, 1)
                .property("rotation", 0, -3, 3, -3, 3, 0);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
        return set;
    }
}
