/*
 * Public entry points for reading and writing view translation, position and alpha. Each call
 * checks the static flag ViewProxy.needsProxy. When the flag is set, the value goes through the
 * wrapper from ViewProxy.wrap; otherwise it goes straight to the View through
 * PreHoneycombViewCompat. The flag is read on every call, so a change to it takes effect on the
 * very next call.
 */
package com.peldanex.compat;

import android.view.View;

import com.peldanex.compat.proxy.ViewProxy;

public final class ViewPropertyCompat {
    public static void setAlpha(View view, float alpha) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setAlpha(alpha);
        } else {
            PreHoneycombViewCompat.setAlpha(view, alpha);
        }
    }

    public static float getTranslationX(View view) {
        return ViewProxy.needsProxy ? ViewProxy.wrap(view).getTranslationX() : PreHoneycombViewCompat.getTranslationX(view);
    }

    /**
     * The second argument is forwarded unchanged as the X translation on whichever path is taken.
     */
    public static void setTranslationX(View view, float alpha) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setTranslationX(alpha);
        } else {
            PreHoneycombViewCompat.setTranslationX(view, alpha);
        }
    }

    public static float getTranslationY(View view) {
        return ViewProxy.needsProxy ? ViewProxy.wrap(view).getTranslationY() : PreHoneycombViewCompat.getTranslationY(view);
    }

    public static void setTranslationY(View view, float alpha) {
        if (ViewProxy.needsProxy) {
            ViewProxy.wrap(view).setTranslationY(alpha);
        } else {
            PreHoneycombViewCompat.setTranslationY(view, alpha);
        }
    }

    public static float getX(View view) {
        return ViewProxy.needsProxy ? ViewProxy.wrap(view).getX() : PreHoneycombViewCompat.getX(view);
    }

    public static float getY(View view) {
        return ViewProxy.needsProxy ? ViewProxy.wrap(view).getY() : PreHoneycombViewCompat.getY(view);
    }
}
