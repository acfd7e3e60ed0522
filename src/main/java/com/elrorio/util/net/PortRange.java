package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

/**
 * Manages a set of ports.  PortRange is thread-safe.
 *
 */
public class PortRange {

    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;

    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    private static final String[] messages = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    /**
     * Writes a PortRange for XMLDataWriter through its two-bound constructor.
     */
    public static final class Delegate extends DefaultPersistenceDelegate {

        public Delegate() {
            super(new String[] {"lowerBound", "upperBound"});
        }
    }

    /**
     * Thrown when allocation of a port fails because there are no available ports.
     */
    public static final class AllocationException extends Exception {

        public AllocationException(String message) {
            super(message);
        }
    }

    /**
     * Creates instance for the specified range bounds.
     * @param lowerBound lower bound of port range
     * @param upperBound upper bound of port range
     */
    public PortRange(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.ports = new BitSet(upperBound - lowerBound);
        if (AbstractEvent.mode != 0) {
            TransportAddress.breakFlag = !TransportAddress.breakFlag;
        }
    }

    /**
     * Creates instance 1-65535 range.
     */
    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    /**
     * Returns the range's lower bound.
     * @return the range's lower bound.
     */
    public synchronized int getLowerBound() {
        return lowerBound;
    }

    /**
     * Sets the range's lower bound; <code>lowerBound</code> must be in range and not greater than the current
     * upper bound.
     * @param lowerBound new lower bound
     */
    public synchronized void setLowerBound(int lowerBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[2]);
        Assert.greaterOrEqual(this.upperBound, lowerBound, messages[2]);
        adjustPorts(lowerBound, this.upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound() {
        return upperBound;
    }

    /**
     * Sets the range's upper bound; <code>upperBound</code> must be in range and not less than the current
     * lower bound.
     * @param upperBound new upper bound
     */
    public synchronized void setUpperBound(int upperBound) {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[2]);
        Assert.greaterOrEqual(upperBound, this.lowerBound, messages[2]);
        adjustPorts(this.lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    /**
     * Sets the range's bounds; <code>lowerBound</code> and <code>upperBound</code> must be in range and
     * <code>lowerBound</code> must not be greater than <code>upperBound</code>.
     * @param lowerBound new lower bound
     * @param upperBound new upper bound
     */
    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Allocates the next available port in the range; throws AllocationException if there are no available ports. 
     * @return the next available port in the range
     */
    public synchronized int allocatePort() throws AllocationException {
        int index = ports.nextClearBit(0);
        if (index == upperBound - lowerBound + 1) {
            throw new AllocationException(messages[0]);
        }
        ports.set(index, true);
        return lowerBound + index;
    }

    /**
     * Releases <code>port</code> from being allocated.
     * @param port allocated port to release
     */
    public synchronized void releasePort(int port) {
        int index = port - lowerBound;
        ports.set(index, false);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[4]).append(lowerBound);
        sb.append(messages[5]).append(upperBound);
        sb.append(messages[3]).append(ports);
        sb.append('}');
        return sb.toString();
    }



    private void adjustPorts(int newLower, int newUpper) {
        BitSet newPorts = new BitSet(newUpper - newLower);
        for (int i = 0, n = ports.size(); i < n; ++i) {
            int port;
            if (ports.get(i) && newLower <= (port = this.lowerBound + i) && port <= newUpper) {
                newPorts.set(port - newLower, true);
            }
            if (TransportAddress.breakFlag) break;
        }
        ports = newPorts;
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 67;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 67;
                    break;
            }
            result[i] = (char) (result[i] ^ key);
        }
        return new String(result).intern();
    }
}
