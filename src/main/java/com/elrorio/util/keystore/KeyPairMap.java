package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code KeyPairMap} is a map-based container for {@link KeyPairRecord} instances (key pairs) identified by an unique alias.
 */
public class KeyPairMap {

    private Map<String, KeyPairRecord> entries;

    public KeyPairMap(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public KeyPairMap(KeyPairMap source) {
        this(new LinkedHashMap<String, KeyPairRecord>(source.entries));
    }

    public KeyPairMap() {
        this(new LinkedHashMap<String, KeyPairRecord>());
    }

    public Map<String, KeyPairRecord> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public String[] getAliases() {
        Collection<String> aliases = entries.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    /**
     * @return the record of the alias, which must exist in this map
     */
    public KeyPairRecord get(String alias) {
        Assert.isTrue(contains(alias), "no entry for alias " + alias);
        return entries.get(alias);
    }

    public void set(String alias, KeyPairRecord entry) {
        Assert.notNull(alias);
        Assert.notNull(entry);
        entries.put(alias, entry);
    }

    public void remove(String alias) {
        entries.remove(alias);
    }

    public void clear() {
        entries.clear();
    }

    @Override
    public String toString() {
        return "KeyPairMap{" + Arrays.toString(getAliases()) + '}';
    }
}
