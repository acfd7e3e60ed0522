/*
 * Keeps one positive int limit for a maximum-concurrent-connections service, 1000 by default. Both
 * constructors go through setValue, so the positivity check applies at construction as well as on
 * later updates, and toString prints the value after a label from the messages table.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

/**
 * Descriptor for the maximum concurrent connections service.
 */
public class MaxConcurrentConnectionsServiceDescriptor implements ServiceDescriptor {

    /**
     * Used by the no-argument constructor.
     */
    public static final int DEFAULT_VALUE = 1000;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public MaxConcurrentConnectionsServiceDescriptor(int value) {
        // Delegating to setValue keeps one validation path: 0 or a negative number fails here just
        // as it would on a later setValue call.
        setValue(value);
    }

    public MaxConcurrentConnectionsServiceDescriptor() {
        this(DEFAULT_VALUE);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // The bound is exclusive, so 1 is the smallest accepted value; 0 fails with the text at
        // messages[1].
        Assert.greater(value, 0L, messages[1]);
        this.value = value;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Public Operations
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        // Yields the label, then the number, then a closing brace; with the default that is the
        // label followed by 1000}.
        return  messages[0] +
                value +
                '}';
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    private int value;
    
    /**
     * Built once at class load: index 0 begins toString and index 1 is the failure text for
     * setValue.
     */
    private static final String[] messages = {
            decode(prepare("")),
            decode(prepare(""))
        };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 8;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = 'r';
                    break;
                case 1:
                    mask = 'e';
                    break;
                case 2:
                    mask = 'R';
                    break;
                case 3:
                    mask = 'v';
                    break;
                default:
                    mask = '\b';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
