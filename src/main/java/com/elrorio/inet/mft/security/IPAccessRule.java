/*
 * Holds one allow or deny rule: an address wildcard pattern, a reason text and an allowed flag.
 * Every constructor goes through the setters, so the null check on the reason and the Wildcard
 * wrapping apply in the same way each time. Every accessor and matches are synchronized on the
 * instance, so one thread can edit a rule while others test addresses against it. Equality and
 * hashing use only the mask, so in a set two rules with the same pattern collapse to one, even if
 * their flags or reasons differ.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.AbstractEvent;

public class IPAccessRule {

    public static final String ANY_HOST_MASK_V4 = decrypt(toKeyChars(""));
    public static final String ANY_HOST_MASK_V6 = decrypt(toKeyChars(""));
    private Wildcard addressMask;
    private String reason;
    private boolean allowed;

    private static final String[] labels = new String[] {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    public IPAccessRule() {
        // With no arguments, the rule allows any IPv4 host and uses the first label as its reason.
        this(ANY_HOST_MASK_V4, labels[0], true);
    }

    public IPAccessRule(String addressMask, String reason, boolean allowed) {
        setAddressMask(addressMask);
        setReason(reason);
        setAllowed(allowed);
    }

    public IPAccessRule(IPAccessRule that) {
        // The copy builds a new Wildcard from the pattern text, so it does not share the
        // original's Wildcard object.
        this(that.addressMask.getWildcard(),
                that.reason,
                that.allowed);
    }

    public synchronized String getAddressMask() {
        return addressMask.getWildcard();
    }

    public synchronized void setAddressMask(String addressMask) {
        this.addressMask = new Wildcard(addressMask);
    }

    public synchronized String getReason() {
        return reason;
    }

    public synchronized void setReason(String reason) {
        // A null reason is rejected here, and this also covers all three constructors.
        Assert.notNull(reason);
        this.reason = reason;
    }

    public synchronized boolean isAllowed() {
        return allowed;
    }

    public synchronized void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public synchronized boolean matches(String ipAddress) {
        // Tests the address text against the stored wildcard pattern.
        return addressMask.matches(ipAddress);
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used instead of instanceof, so a subclass instance is never equal to a plain
        // rule.
        if (obj == null || !this.getClass().equals(obj.getClass())) {
            return false;
        }
        final IPAccessRule that = (IPAccessRule)obj;
        // Reason and the allowed flag are left out on purpose, so that rules are identified by
        // their pattern alone.
        return addressMask.equals(that.addressMask);
    }

    @Override
    public synchronized int hashCode() {
        return addressMask.hashCode();
    }

    @Override
    public String toString() {
        int count = hitCount;
        String result = addressMask + labels[2] + allowed + labels[1] +
                reason;
        if (AbstractEvent.breakRequested != 0) {
            count++;
            hitCount = count;
        }
        return result;
    }

    private static final char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(48 ^ chars[0]);
        }
        return chars;
    }

    private static String decrypt(char[] k) {
        for (int i = 0, l = k.length; i < l; i++) {
            // Each char is XORed in place with one of five key chars chosen by its position modulo
            // 5.
            k[i] = (char)(k[i] ^ ((i % 5 == 0) ? '\3' :
                    (i % 5 == 1) ? '\n' :
                            (i % 5 == 2) ? 'g' :
                                    (i % 5 == 3) ? 'S'
                                            : '0'));
        }
        return new String(k).intern();
    }

    public static int hitCount;

}
