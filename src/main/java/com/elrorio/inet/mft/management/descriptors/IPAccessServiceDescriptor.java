/*
 * Holds an ordered array of IP access rules, which is never null after construction because both
 * constructors go through setRules. The default constructor uses two built-in rules. Their
 * arguments, like the toString prefix, come from the local toCharBuffer, decrypt and mask chain.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

    /**
     * Shared by every instance made with the default constructor; setRules stores the array
     * reference itself, so all those instances point at this one array.
     */
    private static final IPAccessRule[] DEFAULT_RULES = new IPAccessRule[] {
            new IPAccessRule(decrypt(toCharBuffer(new String(""))), decrypt(toCharBuffer(new String(""))), true),
            new IPAccessRule(decrypt(toCharBuffer(new String(""))), decrypt(toCharBuffer(new String(""))), true)
    };

    private IPAccessRule[] rules;

    /**
     * Initialized after DEFAULT_RULES in textual order; both depend only on the static methods
     * below.
     */
    private static final String prefix = decrypt(toCharBuffer(new String("")));

    public IPAccessServiceDescriptor(IPAccessRule[] rules) {
        setRules(rules);
    }

    public IPAccessServiceDescriptor() {
        this(DEFAULT_RULES);
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    /**
     * Rejects null; an empty array is accepted.
     */
    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        // Prefix, then the rules via ArrayTools, then a closing brace.
        final StringBuffer sb = new StringBuffer(prefix);
        sb.append(ArrayTools.toString(rules));
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharBuffer(String raw) {
        char[] array = raw.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x03;
        }
        return array;
    }

    private static String decrypt(char[] array) {
    	char[] decrypted = array;
        final int len = decrypted.length;
        for (int i = 0; i < len; i++)
            decrypted[i] ^= mask(i);
        return new String(decrypted).intern();
    }

    /**
     * Picks the value by i % 5, e.g. i = 3 returns 0x78 and i = 4 uses the default.
     */
    private static int mask(int i) {
        switch (i % 5) {
            case 0: return 0x0d;
            case 1: return 0x53;
            case 2: return 0x6e;
            case 3: return 0x78;
            default: return 0x03;
        }
    }

}
