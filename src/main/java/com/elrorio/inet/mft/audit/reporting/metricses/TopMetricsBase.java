/*
 * Stores named counters in a map from key to NamedEntry and provides the ranking and lookup
 * operations that the top-N metrics classes delegate to. Counters are created lazily:
 * incrementEntry goes through getEntry, which inserts a zero-valued entry for an unseen key before
 * it is incremented. getKeys copies the map's entries, sorts them with DescendingComparator and
 * returns only the keys. getEntries and setEntries move the whole entry set out and back in.
 */
package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopMetricsBase
{
    /**
     * Keyed by each entry's name; setEntries keeps this rule by using getName as the key.
     */
    private Map<String,NamedEntry> entries;

    public static int guard;

    private static final String errorPrefix = decode(toChars(""));

    public TopMetricsBase(Map<String,NamedEntry> entries)
    {
        // Keeps the given map itself, so changes made here show through any other reference the
        // caller holds to it.
        this.entries = entries;
    }

    public TopMetricsBase()
    {
        this(new HashMap<String,NamedEntry>());
    }

    public TopMetricsBase(TopMetricsBase base)
    {
        this(CollectionTools.copy(base.entries));
    }

    public NamedEntry[] getEntries()
    {
        // The array follows the map's iteration order, not the count ranking; use getKeys for
        // ranked order.
        Collection<NamedEntry> collection = entries.values();
        return collection.toArray(new NamedEntry[collection.size()]);
    }

    public void setEntries(NamedEntry[] entrys)
    {
        int guard = TopMetricsBase.guard;
        // Clearing first makes this a full replacement; if two entries in the array share a name,
        // the later one wins.
        entries.clear();
        NamedEntry[] entryArray = entrys;
        int length = entryArray.length;
        int i = 0;
        while(i < length) {
            NamedEntry entry = entryArray[i];
            entries.put(entry.getName(), entry);
            i++;
            if (guard != 0) {
                break;
            }
        }
    }

    public void reset()
    {
        entries.clear();
    }

    public String[] getKeys()
    {
        int guard = TopMetricsBase.guard;
        // Sorting a copied list leaves the map and its iteration order untouched.
        List<Map.Entry<String,NamedEntry>> list = Algorithms.copy(entries.entrySet());
        Collections.sort(list, new DescendingComparator());
        String[] keys = new String[list.size()];
        int i = 0;
        while(i < list.size()) {
            keys[i] = list.get(i).getKey();
            i++;
            if (guard != 0) {
                break;
            }
        }
        return keys;
    }

    public long getValue(String key)
    {
        // The key must already exist; the key is appended to the message so a failed check names
        // it, and the check runs before get is dereferenced.
        Assert.isTrue(entries.containsKey(key), errorPrefix + key);
        return entries.get(key).getValue();
    }

    public NamedEntry getEntry(String key)
    {
        // Returns the stored entry itself, so changing it changes the count; an unseen key is
        // added with value 0 as a side effect.
        NamedEntry entry = entries.get(key);
        if( entry == null ) {
            entry = new NamedEntry(key, 0L);
            entries.put(key, entry);
        }
        return entry;
    }

    public void incrementEntry(String key)
    {
        // Works for both new and existing keys because getEntry creates the entry first.
        getEntry(key).increment();
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class DescendingComparator implements Comparator<Map.Entry<String,NamedEntry>>
    {
        public int compare(Map.Entry<String,NamedEntry> o1, Map.Entry<String,NamedEntry> o2)
        {
            NamedEntry e1 = o1.getValue();
            NamedEntry e2 = o2.getValue();
            // Comparing e2 to e1 reverses NamedEntry's natural ordering, so whatever that ordering
            // places last is sorted first.
            return e2.compareTo(e1);
        }
    }
}
