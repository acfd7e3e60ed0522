package com.elrorio.inet.ssh.impl.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Algorithms by name, kept in an order of preference.
 */
public class AlgorithmMap {

    private final List<String> keys = new ArrayList<String>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public synchronized void put(String name, Object algorithm) {
        if (!values.containsKey(name)) {
            keys.add(name);
        }
        values.put(name, algorithm);
    }

    public synchronized Object get(String name) {
        return values.get(name);
    }

    public synchronized void remove(String name) {
        keys.remove(name);
        values.remove(name);
    }

    public synchronized String[] getKeys() {
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Puts the given names first, in the given order; names that are not in the map are skipped.
     */
    public synchronized void setKeysOrder(String[] order) {
        List<String> ordered = new ArrayList<String>();
        for (String name : order) {
            if (values.containsKey(name) && !ordered.contains(name)) {
                ordered.add(name);
            }
        }
        for (String name : keys) {
            if (!ordered.contains(name)) {
                ordered.add(name);
            }
        }
        keys.clear();
        keys.addAll(ordered);
    }
}
