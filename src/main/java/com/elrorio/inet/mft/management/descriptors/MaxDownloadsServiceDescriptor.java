/*
 * Stores a download quota and its reset bookkeeping: a positive limit, a positive reset period,
 * and two non-negative counters for bytes transferred and the next reset time. Every constructor
 * assigns through the four setters, so construction and later updates pass the same range checks.
 * The shorter constructors start both counters at zero. This class has no method that advances
 * them; it only stores and validates them.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxDownloadsServiceDescriptor implements ServiceDescriptor {

    /**
     * 1024 * 1024 * 100 = 104,857,600, computed in int arithmetic and then widened to long.
     */
    public static final long DEFAULT_VALUE = 1024 * 1024 * 100;
    /**
     * 1000 * 60 * 60 * 24 * 10 = 864,000,000, ten days if read as milliseconds. The product is
     * computed as int, so a day count above 24 would overflow before widening unless one factor is
     * made long.
     */
    public static final long DEFAULT_PERIOD = 1000 * 60 * 60 * 24 * 10;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public MaxDownloadsServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        // Each setter checks only its own argument, so this order only decides which failure is
        // reported first when several arguments are invalid.
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxDownloadsServiceDescriptor(long value, long resetPeriod) {
        // Fresh counters: nothing transferred yet and nextResetTime 0.
        this(value, resetPeriod, 0L, 0L);
    }

    public MaxDownloadsServiceDescriptor() {
        this(DEFAULT_VALUE, DEFAULT_PERIOD, 0L, 0L);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////
    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // value must be at least 1, and resetPeriod has the same exclusive bound; transferredBytes
        // and nextResetTime also accept 0.
        Assert.greater(value, 0L, messages[3]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        Assert.greater(resetPeriod, 0L, messages[1]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, messages[0]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, messages[2]);
        this.nextResetTime = nextResetTime;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Operations
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String toString() {
        // Fields appear as value, resetPeriod, transferredBytes, nextResetTime, with labels from
        // indexes 4, 5, 7 and 6 in that order.
        return  messages[4] + value +
                messages[5] + resetPeriod +
                messages[7] + transferredBytes +
                messages[6] + nextResetTime +
                '}';
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////
    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;

    
    /**
     * Indexes 0 to 3 are the setter failure texts and 4 to 7 are the toString labels, all built
     * once at class load.
     */
    private static final String messages[] = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
        };

    private static char[] prepare (String s) {
        char[] c = s.toCharArray();

        if ( c.length < 2 )
            c[0] ^= 73;

        return c;
    }

    // Restores an obfuscated literal by XOR-ing each char with a repeating 5-char mask
    private static String decode (char [] chars) {
        int max = chars.length;

        for ( int i=0; i < max; i++ ) {
            char mask = '\0';

            switch ( i % 5 ) {
                case 0:
                    mask = 'P';
                    break;
                case 1:
                    mask = 'i';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'P';
                    break;
                default:
                    mask = 'I';
            }
            chars[i]=(char)((int)chars[i]^(int)mask);
        }

        return new String(chars).intern();
    }
}
