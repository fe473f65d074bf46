/*
 * Frame layout for the card table whose onLayout does nothing, so FrameLayout never positions the
 * children and they keep the bounds they already have. Accessibility child collection is also
 * overridden to add nothing.
 */
package com.valnofen.arcade.spider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CardDesktop extends FrameLayout {
    public CardDesktop(Context context) {
        super(context);
    }

    public CardDesktop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Adds no children, so none are reported to accessibility services.
     */
    public void addChildrenForAccessibility(ArrayList childrenForAccessibility) {
    }
}
