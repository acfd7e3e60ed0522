/*
 * Holds one positive int limit, defaulting to 1000, behind the ServiceDescriptor type. Every
 * write, including the one in each constructor, goes through setValue, so its check guards all
 * stored values. Texts for the failure message and for toString come from a static table built
 * once at class load.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

/**
 * Service descriptor for max session uploads.
 *
 */
public class MaxSessionUploadsServiceDescriptor implements ServiceDescriptor {

    private static final String[] messages = {
        decode(prepare("")),
        decode(prepare(""))
    };

    public static final int DEFAULT_VALUE = 1000;
    private int value;


    public MaxSessionUploadsServiceDescriptor(int value) {
        // Going through the setter instead of assigning the field keeps construction under the
        // same check as later updates.
        setValue(value);
    }

    public MaxSessionUploadsServiceDescriptor() {
        this(DEFAULT_VALUE);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        // The field is written only after Assert.greater returns, so a rejected value leaves the
        // old one in place.
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }

    @Override
    public String toString() {
        return messages[1] + this.value + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // XOR-decodes the stored text with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one pooled String instance.
        return new String(chars).intern();
    }
}
