/*
 * Abstract accessor for a property known by name: subclasses read it as an Object and write it as
 * a float.
 */
package com.peldanex.util;

/**
 * A named float property of some target object.
 */
public abstract class ValueProperty {
    private final String name;

    public ValueProperty(String name) {
        this.name = name;
    }

    public abstract Object get(Object target);

    public abstract void setValue(Object target, float value);
}
