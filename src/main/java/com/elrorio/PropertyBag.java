package com.elrorio;

import com.elrorio.util.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.TreeMap;

/**
 * Named values, kept in the order of their names (so that their sequence, as signed, does not depend on the
 * order in which they were stored or read).
 */
public class PropertyBag implements Serializable {
    public static boolean stopEarly;

    private final TreeMap<String, Object> properties;

    public PropertyBag() {
        properties = new TreeMap<String, Object>();
    }

    public PropertyBag(PropertyBag source) {
        Assert.notNull(source);
        properties = new TreeMap<String, Object>(source.properties);
    }

    /**
     * @return the names, in order
     */
    public Collection<String> keys() {
        return properties.keySet();
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public void put(String name, Object value) {
        Assert.notNull(name);
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return get(name);
    }

    public void setProperty(String name, Object value) {
        put(name, value);
    }

    public Object remove(String name) {
        return properties.remove(name);
    }

    public boolean equals(Object o) {
        return o instanceof PropertyBag && properties.equals(((PropertyBag) o).properties);
    }

    public int hashCode() {
        return properties.hashCode();
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
