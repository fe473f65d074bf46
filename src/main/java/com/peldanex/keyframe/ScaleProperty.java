/*
 * Exposes a View's scale as a named ValueProperty. get returns the scale boxed as a Float,
 * setValue writes it as a float, and both go through the ViewProxy wrapper. A non-View target
 * fails the cast with ClassCastException.
 */
package com.peldanex.keyframe;

import android.view.View;

import com.peldanex.compat.proxy.ViewProxy;
import com.peldanex.util.ValueProperty;

final class ScaleProperty extends ValueProperty {
    ScaleProperty(String name) {
        super(name);
    }

    public Float getScale(View target) {
        return Float.valueOf(ViewProxy.wrap(target).getScale());
    }

    @Override
    public Object get(Object obj) {
        return getScale((View) obj);
    }

    public void setScale(View target, float scale) {
        ViewProxy.wrap(target).setScale(scale);
    }

    @Override
    public void setValue(Object obj, float value) {
        setScale((View) obj, value);
    }
}
