package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code CertificateMap} is a map-based container for {@link CertificateRecord} instances (certificates) identified by an unique alias.
 */
public class CertificateMap {

    private Map<String, CertificateRecord> entries;

    public CertificateMap(Map<String, CertificateRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public CertificateMap(CertificateMap source) {
        this(new LinkedHashMap<String, CertificateRecord>(source.entries));
    }

    public CertificateMap() {
        this(new LinkedHashMap<String, CertificateRecord>());
    }

    public Map<String, CertificateRecord> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, CertificateRecord> entries) {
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
    public CertificateRecord get(String alias) {
        Assert.isTrue(contains(alias), "no entry for alias " + alias);
        return entries.get(alias);
    }

    public void set(String alias, CertificateRecord entry) {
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
        return "CertificateMap{" + Arrays.toString(getAliases()) + '}';
    }
}
