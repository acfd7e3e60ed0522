/*
 * Keeps one positive long limit for the maximum file download size service, 10,485,760 by default.
 * Construction goes through setValue, so the same check covers every way the value is set, and
 * toString prints the value after a fixed label.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

/**
 * Descriptor for the maximum file download size service.
 */
public class MaxFileDownloadSizeServiceDescriptor implements ServiceDescriptor {

    /**
     * 1024 * 1024 * 10 = 10,485,760, computed in int and widened to long.
     */
    public static final long DEFAULT_VALUE = 1024 * 1024 * 10;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public MaxFileDownloadSizeServiceDescriptor(long value) {
        // A value of 0 or below fails here with the text at messages[0], exactly as a later
        // setValue call would.
        setValue(value);
    }

    public MaxFileDownloadSizeServiceDescriptor() {
        this(DEFAULT_VALUE);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////
    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // The bound is exclusive, so the smallest accepted size is 1; any positive long up to
        // Long.MAX_VALUE is kept.
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Public Operations
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        // messages[1] is the label; the number follows it, and the string ends with a closing
        // brace.
        return  messages[1] +
                value +
                '}';
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    private long value;
    
    /**
     * Index 0 is the setValue failure text and index 1 the toString label; both are built once
     * when the class loads.
     */
    private static final String messages[] = {
            decode(prepare("")),
            decode(prepare(""))
        };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 120;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = 'N';
                    break;
                case 1:
                    mask = '\024';
                    break;
                case 2:
                    mask = '.';
                    break;
                case 3:
                    mask = 'K';
                    break;
                default:
                    mask = 'x';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
