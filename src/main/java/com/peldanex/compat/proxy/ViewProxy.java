/*
 * Gives pre-Honeycomb code one small facade over nineoldandroids' AnimatorProxy for alpha, uniform
 * scale, translation and position reads. Every call goes straight to the wrapped proxy, and
 * nothing is stored here beyond that proxy.
 */
package com.peldanex.compat.proxy;

import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Pre-Honeycomb view properties, handed on to nineoldandroids' AnimatorProxy, which keeps them
 * and applies them through a view animation. Scale is one value for both axes.
 */
public final class ViewProxy {
    /**
     * Evaluated once, when the class loads, from the running SDK level; it is true only below
     * Honeycomb.
     */
    public static final boolean needsProxy = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private final AnimatorProxy proxy;

    private ViewProxy(AnimatorProxy proxy) {
        this.proxy = proxy;
    }

    public static ViewProxy wrap(View view) {
        return new ViewProxy(AnimatorProxy.wrap(view));
    }

    public float getAlpha() {
        return proxy.getAlpha();
    }

    public void setAlpha(float alpha) {
        proxy.setAlpha(alpha);
    }

    /**
     * Reads only the X scale, which matches Y as long as scale is changed only through setScale.
     */
    public float getScale() {
        return proxy.getScaleX();
    }

    public void setScale(float scale) {
        proxy.setScaleX(scale);
        proxy.setScaleY(scale);
    }

    public float getTranslationX() {
        return proxy.getTranslationX();
    }

    public void setTranslationX(float value) {
        proxy.setTranslationX(value);
    }

    public float getTranslationY() {
        return proxy.getTranslationY();
    }

    public void setTranslationY(float value) {
        proxy.setTranslationY(value);
    }

    public float getX() {
        return proxy.getX();
    }

    public float getY() {
        return proxy.getY();
    }
}
