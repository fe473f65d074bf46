/*
 * Maps an animation fraction to a value by interpolating between keyframes ordered by fraction.
 * ofFloat spreads float values evenly over 0 to 1, and the constructor caches the first and last
 * keyframes. getValue finds the segment holding the fraction, eases the fraction with that
 * segment's end-keyframe interpolator, and hands the local fraction to the evaluator. setEvaluator
 * must run before getValue, because getValue calls the evaluator without a null check.
 */
package com.peldanex.keyframe;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    /**
     * Fixed at construction; getValue reads this count, not the list size.
     */
    int count;
    ArrayList keyframes;
    Keyframe firstKeyframe;
    Keyframe lastKeyframe;
    Interpolator interpolator;
    Evaluator evaluator;

    /**
     * Needs at least one keyframe, since get(0) and get(count - 1) fail on an empty array. The
     * set-wide interpolator is taken from the last keyframe and is used only in the two-keyframe
     * case.
     */
    public KeyframeSet(Keyframe... keyframes) {
        this.count = keyframes.length;
        this.keyframes = new ArrayList();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.firstKeyframe = (Keyframe) this.keyframes.get(0);
        this.lastKeyframe = (Keyframe) this.keyframes.get(this.count - 1);
        this.interpolator = this.lastKeyframe.getInterpolator();
    }

    /**
     * Needs at least one value, since values[0] is read on every path. A single value becomes two
     * keyframes: one at 0 with no value given and one at 1 holding the value. n values land at
     * i/(n-1), so three values sit at 0, 0.5 and 1.
     */
    public static KeyframeSet ofFloat(float... values) {
        int numKeyframes = values.length;
        FloatKeyframe[] keyframes = new FloatKeyframe[Math.max(numKeyframes, 2)];
        if (numKeyframes == 1) {
            keyframes[0] = (FloatKeyframe) Keyframe.ofFloat(0.0f);
            keyframes[1] = (FloatKeyframe) Keyframe.ofFloat(1.0f, values[0]);
            return new FloatKeyframeSet(keyframes);
        }
        keyframes[0] = (FloatKeyframe) Keyframe.ofFloat(0.0f, values[0]);
        int i = 1;
        while (i < numKeyframes) {
            keyframes[i] = (FloatKeyframe) Keyframe.ofFloat(((float) i) / ((float) (numKeyframes - 1)), values[i]);
            i++;
        }
        return new FloatKeyframeSet(keyframes);
    }

    public Object getValue(float fraction) {
        // With exactly two keyframes, the eased fraction goes to the evaluator without
        // normalizing, as if the keyframes sat at 0 and 1.
        if (this.count == 2) {
            float prevFraction = this.interpolator != null ? this.interpolator.getInterpolation(fraction) : fraction;
            return this.evaluator.evaluate(prevFraction, this.firstKeyframe.getValue(), this.lastKeyframe.getValue());
        } else if (fraction <= 0.0f) {
            Keyframe nextKeyframe = (Keyframe) this.keyframes.get(1);
            Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float prevFraction = this.firstKeyframe.getFraction();
            return this.evaluator.evaluate((fraction - prevFraction) / (nextKeyframe.getFraction() - prevFraction), this.firstKeyframe.getValue(), nextKeyframe.getValue());
        } else if (fraction >= 1.0f) {
            Keyframe prevKeyframe = (Keyframe) this.keyframes.get(this.count - 2);
            Interpolator interpolator = this.lastKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float prevFraction = prevKeyframe.getFraction();
            return this.evaluator.evaluate((fraction - prevFraction) / (this.lastKeyframe.getFraction() - prevFraction), prevKeyframe.getValue(), this.lastKeyframe.getValue());
        } else {
            Keyframe prevKeyframe = this.firstKeyframe;
            // Finds the first keyframe whose fraction exceeds the input. Example with keyframes at
            // 0, 0.5 and 1 and a fraction of 0.75: keyframe 1 at 0.5 does not exceed it, but
            // keyframe 2 at 1 does, so the local fraction is (0.75 - 0.5) / (1 - 0.5) = 0.5.
            for (int i = 1; i < this.count; i++) {
                Keyframe nextKeyframe = (Keyframe) this.keyframes.get(i);
                if (fraction < nextKeyframe.getFraction()) {
                    Interpolator interpolator = nextKeyframe.getInterpolator();
                    if (interpolator != null) {
                        // The interpolator eases the overall fraction before it is mapped into the
                        // segment, not the local one.
                        fraction = interpolator.getInterpolation(fraction);
                    }
                    float prevFraction = prevKeyframe.getFraction();
                    return this.evaluator.evaluate((fraction - prevFraction) / (nextKeyframe.getFraction() - prevFraction), prevKeyframe.getValue(), nextKeyframe.getValue());
                }
                prevKeyframe = nextKeyframe;
            }
            // Reached only when no keyframe fraction exceeds the input, for example when the last
            // keyframe sits below 1.
            return this.lastKeyframe.getValue();
        }
    }

    public void setEvaluator(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    /**
     * Copies each keyframe into a new base KeyframeSet. The evaluator is not carried over, so the
     * copy needs setEvaluator before getValue.
     */
    public KeyframeSet copy() {
        int numKeyframes = this.keyframes.size();
        Keyframe[] newKeyframes = new Keyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; i++) {
            newKeyframes[i] = ((Keyframe) this.keyframes.get(i)).copy();
        }
        return new KeyframeSet(newKeyframes);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        // The output starts with a space, and each value is followed by two spaces.
        String returnVal = " ";
        for (int i = 0; i < this.count; i++) {
            returnVal = returnVal + ((Keyframe) this.keyframes.get(i)).getValue() + "  ";
        }
        return returnVal;
    }
}
