package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code AliasRecordMap} is a map-based container for records identified by an unique alias: the body shared by
 * {@link CertificateMap} and {@link KeyPairMap}.
 *
 * @param <R> the record type
 */
public abstract class AliasRecordMap<R> {

    private Map<String, R> entries;

    protected AliasRecordMap(Map<String, R> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    protected AliasRecordMap(AliasRecordMap<R> source) {
        this(new LinkedHashMap<String, R>(source.entries));
    }

    protected AliasRecordMap() {
        this(new LinkedHashMap<String, R>());
    }

    public Map<String, R> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, R> entries) {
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
    public R get(String alias) {
        Assert.isTrue(contains(alias), "no entry for alias " + alias);
        return entries.get(alias);
    }

    public void set(String alias, R entry) {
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
        return getClass().getSimpleName() + "{" + Arrays.toString(getAliases()) + '}';
    }
}
