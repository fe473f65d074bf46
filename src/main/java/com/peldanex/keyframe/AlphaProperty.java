/*
 * Exposes a View's alpha as a named ValueProperty, so generic animation code can read it as a
 * boxed Float and write it as a float. Both directions go through the ViewProxy wrapper.
 */
package com.peldanex.keyframe;

import android.view.View;

import com.peldanex.compat.proxy.ViewProxy;
import com.peldanex.util.ValueProperty;

final class AlphaProperty extends ValueProperty {
    AlphaProperty(String name) {
        super(name);
    }

    public Float getAlpha(View target) {
        return Float.valueOf(ViewProxy.wrap(target).getAlpha());
    }

    @Override
    public Object get(Object obj) {
        return getAlpha((View) obj);
    }

    public void setAlpha(View target, float alpha) {
        ViewProxy.wrap(target).setAlpha(alpha);
    }

    /**
     * Any target that is not a View fails the cast with ClassCastException.
     */
    @Override
    public void setValue(Object obj, float value) {
        setAlpha((View) obj, value);
    }
}
