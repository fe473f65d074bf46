/*
 * Base for keyframes: a fraction, an optional interpolator and a value whose type each subclass
 * supplies, with factories for float keyframes.
 */
package com.peldanex.keyframe;

import android.view.animation.Interpolator;

/**
 * A value at a fraction of an animation, with the interpolator used on the way to it.
 */
abstract class Keyframe {
    float fraction;
    Interpolator interpolator;

    /**
     * Builds a keyframe whose getValue returns null.
     */
    static Keyframe ofFloat(float fraction) {
        return new FloatKeyframe(fraction, null);
    }

    static Keyframe ofFloat(float fraction, float value) {
        return new FloatKeyframe(fraction, Float.valueOf(value));
    }

    float getFraction() {
        return fraction;
    }

    Interpolator getInterpolator() {
        return interpolator;
    }

    abstract Object getValue();

    abstract Keyframe copy();
}
