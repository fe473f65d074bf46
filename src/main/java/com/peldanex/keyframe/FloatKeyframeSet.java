/*
 * KeyframeSet typed for floats; it only passes its keyframes to the superclass.
 */
package com.peldanex.keyframe;

/**
 * A KeyframeSet of float keyframes.
 */
class FloatKeyframeSet extends KeyframeSet {
    FloatKeyframeSet(FloatKeyframe... keyframes) {
        super(keyframes);
    }
}
