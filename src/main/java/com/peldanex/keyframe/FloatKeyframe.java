/*
 * Float-valued Keyframe whose value is boxed, and null when it is created without one.
 */
package com.peldanex.keyframe;

/**
 * A keyframe holding a float, or no value yet.
 */
class FloatKeyframe extends Keyframe {
    private final Float value;

    FloatKeyframe(float fraction, Float value) {
        this.fraction = fraction;
        this.value = value;
    }

    @Override
    Object getValue() {
        return value;
    }

    @Override
    Keyframe copy() {
        // The copy shares the boxed value and carries the interpolator over, so it animates the
        // same way.
        FloatKeyframe copy = new FloatKeyframe(fraction, value);
        copy.interpolator = interpolator;
        return copy;
    }
}
