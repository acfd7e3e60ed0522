/*
 * Holds an upload limit and a reset period, both checked with Assert.greater against zero, plus a
 * transferred byte count and a next reset time checked with greaterOrEqual, so only those two may
 * be zero. Every constructor ends in the four-argument one, which calls the four setters, so no
 * field is stored without its check. toString concatenates table texts, the four values in
 * declaration order and a closing brace.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

/**
 * Service descriptor for max uploads.
 *
 */
public class MaxUploadsServiceDescriptor implements ServiceDescriptor {

    private static final String[] messages = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    /**
     * 100*1024*1024 is 104,857,600, evaluated as int and widened to long.
     */
    public static final long DEFAULT_VALUE = 100*1024*1024;
    /**
     * The int product 864,000,000 equals ten days in milliseconds; a 25-day product would already
     * exceed Integer.MAX_VALUE before being widened.
     */
    public static final long DEFAULT_PERIOD = 10*24*60*60*1000;
    private long value;
    private long resetPeriod;
    private long transferredBytes;
    private long nextResetTime;


    public MaxUploadsServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        setValue(value);
        setResetPeriod(resetPeriod);
        setTransferredBytes(transferredBytes);
        setNextResetTime(nextResetTime);
    }

    public MaxUploadsServiceDescriptor(long value, long resetPeriod) {
        // Passes zero for both counters, the lowest value their setters accept.
        this(value, resetPeriod, 0, 0);
    }


    public MaxUploadsServiceDescriptor() {
        this(DEFAULT_VALUE, DEFAULT_PERIOD, 0, 0);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        // The store happens only after the assertion returns, so a rejected call leaves the
        // previous limit intact.
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }

    public long getResetPeriod() {
        return resetPeriod;
    }

    public void setResetPeriod(long resetPeriod) {
        // Each setter takes its failure text from its own table slot, and the slot numbers differ
        // from those in MaxTransfersServiceDescriptor, so keep the indices matched to this class's
        // table when editing.
        Assert.greater(resetPeriod, 0L, messages[7]);
        this.resetPeriod = resetPeriod;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public void setTransferredBytes(long transferredBytes) {
        Assert.greaterOrEqual(transferredBytes, 0L, messages[5]);
        this.transferredBytes = transferredBytes;
    }

    public long getNextResetTime() {
        return nextResetTime;
    }

    public void setNextResetTime(long nextResetTime) {
        Assert.greaterOrEqual(nextResetTime, 0L, messages[6]);
        this.nextResetTime = nextResetTime;
    }

    @Override
    public String toString() {
        return messages[2] + value +
                messages[1] + resetPeriod +
                messages[4] + transferredBytes +
                messages[3] + nextResetTime +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // XOR-decodes the stored text with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 21;
                    break;
            }
            // The key for position i is picked by i % 5; for i = 7, 7 % 5 = 2 selects 72.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
