/*
 * Static helpers that read a View's translation and position and write its alpha and translation
 * by calling the View's own getters and setters directly. ViewPropertyCompat falls back to them
 * whenever ViewProxy reports that no proxy is needed.
 */
package com.peldanex.compat;

import android.view.View;

final class PreHoneycombViewCompat {
    static float getTranslationX(View view) {
        return view.getTranslationX();
    }

    static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    static float getX(View view) {
        return view.getX();
    }

    static float getY(View view) {
        return view.getY();
    }

    static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }

    static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
