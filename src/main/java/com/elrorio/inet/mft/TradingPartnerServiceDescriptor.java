/*
 * Holds the array of configured trading partners as a ServiceDescriptor. The array is stored by
 * reference and is never null. The copy constructor gets a new array, but the TradingPartner
 * objects in it are the same ones. The getter and setter hand the live array in and out without
 * copying.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Service Descriptor that holds the configured trading partners.
 */
@SuppressObfuscation
public class TradingPartnerServiceDescriptor implements ServiceDescriptor {

    /**
     * This is the caller's array itself, not a copy.
     */
    private TradingPartner[] partners;

    public TradingPartnerServiceDescriptor(TradingPartner[] partners) {
        Assert.notNull(partners);
        this.partners = partners;
    }

    public TradingPartnerServiceDescriptor() {
        this(new TradingPartner[0]);
    }

    public TradingPartnerServiceDescriptor(TradingPartnerServiceDescriptor descriptor) {
        // Array clone is shallow: the copy has its own array slots but shares each TradingPartner,
        // so editing a partner shows in both descriptors.
        this(descriptor.partners.clone());
    }

    public TradingPartner[] getPartners() {
        // Returns the internal array, so writing into it changes this descriptor.
        return partners;
    }

    public void setPartners(TradingPartner[] partners) {
        Assert.notNull(partners);
        this.partners = partners;
    }

    /**
     * Returns a description of this object.
     *
     * @return A description of this object.
     */
    @Override
    public String toString() {
        // Returns the prefix, the array text from ArrayTools.toString, and a closing brace.
        return prefix + ArrayTools.toString(partners) + '}';
    }

    private static final String prefix = xorDecode(toXorChars(""));

    // Turns an embedded string into characters, masking a lone character first.
    private static char[] toXorChars(String s) {
        // A one-character input gets 0x19 here before the index-0 key 127 in xorDecode.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Reverses the repeating five-value XOR mask of an embedded string.
    private static String xorDecode(char[] chars) {
        // Keys repeat every five positions: 127, 63, 87, 20, 25; index 6 gives 6 % 5 = 1 and key
        // 63.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
