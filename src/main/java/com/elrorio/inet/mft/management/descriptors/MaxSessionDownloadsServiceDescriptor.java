/*
 * Records the per-session download limit as one positive int, 1000 by default. Construction goes
 * through setValue, so the greater-than-zero rule holds for every instance from the start, and
 * toString prints the limit after a fixed label.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

/**
 * Descriptor for the maximum session downloads service.
 */
public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {

    /**
     * Default limit used when no value is given; it must stay positive or the no-argument
     * constructor fails.
     */
    public static final int DEFAULT_VALUE = 1000;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public MaxSessionDownloadsServiceDescriptor(int value) {
        // Delegating to setValue means a value of 0 or below fails during construction with the
        // text at messages[0].
        setValue(value);
    }

    public MaxSessionDownloadsServiceDescriptor() {
        this(DEFAULT_VALUE);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Exclusive bound: 1 is accepted, 0 and negatives are not; there is no upper limit beyond
        // Integer.MAX_VALUE.
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Public Operations
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        // The label at messages[1], then the limit, then a closing brace.
        return  messages[1] +
                value +
                '}';
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    private int value;
    
    /**
     * Built once at class load: index 0 is the setValue failure text and index 1 the toString
     * label.
     */
    private static final String[] messages = {
            decode(prepare("")),
            decode(prepare(""))
        };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 31;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = '\037';
                    break;
                case 1:
                    mask = 'F';
                    break;
                case 2:
                    mask = 'X';
                    break;
                case 3:
                    mask = '\b';
                    break;
                default:
                    mask = '\037';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
