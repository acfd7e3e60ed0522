/*
 * Holds a long value kept within lowerBound..upperBound, starting at lowerBound and moving one
 * step at a time. In wrapped mode, stepping past either bound jumps to the other bound. Otherwise,
 * a step at a bound is refused through Assert.isValidState before the value changes. The value is
 * read and written under the instance lock, while the bounds and wrap mode are fixed by the
 * constructor. Equality and hashing use only the two bounds, so counters with different current
 * values or wrap modes compare equal.
 */
package com.elrorio.util;

import java.io.Serializable;

/**
 * Counter with lower and upper bounds that can be incremented and decremented,
 * optionally wrapping around at the bounds.
 *<p/>
 * Methods that read or change the value are synchronized.
 * 
 * @see Assert
 */
public class Counter implements Serializable {

    private long lowerBound;
    private long upperBound;
    private long value;
    private boolean wrapped;

    private static final String[] messages = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };    
    
    /**
     * The bounds go to Assert.greaterOrEqual before they are stored. reset then places value at
     * lowerBound. A single-value range such as (5, 5) passes the check.
     */
    public Counter(long lowerBound, long upperBound, boolean wrapped) {
        Assert.greaterOrEqual(upperBound, lowerBound, messages[6]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        reset();
        this.wrapped = wrapped;
    }

    /**
     * Copies the bounds and wrap mode but not the current value, so the copy starts again at its
     * lowerBound.
     */
    public Counter(Counter counter) {
        this(counter.lowerBound, counter.upperBound, counter.wrapped);
    }

    public long getLowerBound() {
        return lowerBound;
    }

    public long getUpperBound() {
        return upperBound;        
    }

    public boolean isWrapped() {
        return wrapped;        
    }

    public synchronized long getValue() {
        return value;
    }   
    
    /**
     * In wrapped mode this is always true; otherwise only the upper bound blocks a step.
     */
    public synchronized boolean incrementAllowed() {
        return wrapped || value != upperBound;
    }
    
    public synchronized boolean decrementAllowed() {
        return wrapped || value != lowerBound;
    }

    /**
     * With bounds 1..3 and wrapping on, value 3 becomes 4, which equals upperBound + 1, and is
     * reset to 1. Without wrapping, the Assert check fails at 3 before value changes.
     */
    public synchronized void increment() {
        Assert.isValidState(incrementAllowed(), messages[5]);
        
        value++;

        if (wrapped && value == upperBound + 1) {
            value = lowerBound;
        }
    }

    /**
     * This mirrors increment. With bounds 1..3 and wrapping on, value 1 becomes 0, which equals
     * lowerBound - 1, and is set to 3.
     */
    public synchronized void decrement() {
        Assert.isValidState(decrementAllowed(), messages[0]);
        
        value--;
        
        if (wrapped && value == lowerBound - 1) {
            value = upperBound;
        }
    }

    public synchronized void reset() {
        value = lowerBound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Counter counter = (Counter) o;
        
        if (lowerBound != counter.lowerBound) {
            return false;
        }
        
        return upperBound == counter.upperBound;
    }

    /**
     * Each bound is folded to an int by XOR-ing its high and low 32 bits, then the two are
     * combined with multiplier 29. This uses exactly the fields equals compares.
     */
    @Override
    public int hashCode() {
        int result = (int) (lowerBound ^ (lowerBound >>> 32));
        result = 29 * result + (int) (upperBound ^ (upperBound >>> 32));
        return result;
    }    

    /**
     * Appends four labels from messages, each followed by its field, then a closing brace.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[1]).append(lowerBound);
        sb.append(messages[2]).append(upperBound);
        sb.append(messages[3]).append(value);
        sb.append(messages[4]).append(wrapped);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toXorChars(String in) {
        char[] out = in.toCharArray();
        if (out.length < 2) {
            out[0] ^= 0x5d;
        }
        return out;
    }

    /**
     * Each character is XOR-ed with one of five masks chosen by its index mod 5. The result is
     * interned, so equal texts share one String instance.
     */
    private static String fromXorChars(char[] in) {
        int mask = -1;
        for (int i = 0, len = in.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    mask = 52;
                    break;
                }
                case 1: {
                    mask = 21;
                    break;
                }
                case 2: {
                    mask = 68;
                    break;
                }
                case 3: {
                    mask = 32;
                    break;
                }
                default:
                    mask = 93;
                    break;
            }
            in[i] ^= mask;
        }
        return new String(in).intern();
    }
    
}
