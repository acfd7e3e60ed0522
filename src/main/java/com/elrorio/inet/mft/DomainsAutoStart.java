/*
 * Keeps an auto-start flag for each domain name in a map created through CollectionTools. set and
 * remove return this object, so calls can be chained, and isAutoStart treats an unknown domain as
 * false. asList copies the entries into new pairs on each call, while getDomainNames and
 * getDomains expose the map itself or its key view.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DomainsAutoStart {
	
    private Map<String, Boolean> domains = CollectionTools.newMap();
	
    public DomainsAutoStart set(String domain, boolean autoStart) {
        // Setting the same domain a second time replaces its earlier flag.
        domains.put(domain, autoStart);
        return this;
    }
	
    public DomainsAutoStart remove(String domain) {
        domains.remove(domain);
        return this;
    }
	
    public Collection<String> getDomainNames() {
        return domains.keySet();
    }
	
    public boolean isAutoStart(String domain) {
        // containsKey is checked first so that an absent domain yields false instead of unboxing
        // the null that get returns.
        return domains.containsKey(domain) && domains.get(domain);
    }
	
    public List<Pair<String, Boolean>> asList() {
        // A new list on every call, filled in the map's iteration order; later changes to the map
        // do not change the returned list.
        List<Pair<String, Boolean>> pairs = CollectionTools.newList();
        for (Map.Entry<String, Boolean> entry : domains.entrySet()) {
            pairs.add(Pair.pair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    public Map<String, Boolean> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, Boolean> domains) {
        // Replaces the map as a whole; later set and remove calls act on the map passed in here.
        this.domains = domains;
    }
	
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(domains);
        sb.append('}');
        return sb.toString();
    }

    private static final String prefix = xorCharsToString(stringToXorChars(""));

    // First decoding step for the encoded prefix
    private static char[] stringToXorChars(String source) {
        char[] chars = source.toCharArray();
        if(chars.length < 2) 
          chars[0] ^= 0x47;
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String xorCharsToString(char[] chars) {
        char keys[] = {
                0x24,
                0x12,
                0x59,
                0x5B,
                0x47
        };
        for(int i = 0, l = chars.length; i < l; ++i) {
          chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }
}
