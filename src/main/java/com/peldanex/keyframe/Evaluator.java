/*
 * Contract that blends a start and an end value at an animation fraction.
 */
package com.peldanex.keyframe;

/**
 * Gives the value at a fraction between a start and an end value.
 */
interface Evaluator {
    Object evaluate(float fraction, Object startValue, Object endValue);
}
