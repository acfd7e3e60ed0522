package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>BandwidthThrottle</code> is a utility class for bandwidth throttling.
 * It calculates the number of microseconds per packet needed to keep the throughput at the given rate.
 */
public class BandwidthThrottle implements ThroughputMeter
{
    private final BitRate rate;
    private final long window;
    private final Logger logger;

    private int packetSize;
    private double delay;
    private volatile long bytesSent;
    private volatile long interval;

    /**
     * Instantiates <code>BandwidthThrottle</code>.
     * @param rate the bandwidth rate to throttle to
     * @param window the window, or duration in which the limit should be imposed.
     */
    public BandwidthThrottle(BitRate rate, Time window)
    {
        Parameters.assertNotNull(rate);
        this.rate = rate;
        this.window = window.toMicros();
        logger = Logger.getLogger(labels[6]);
    }

    /**
     * Sets the packet size to use in the bandwidth calculation.
     * @param packetSize the packet size, in bytes.
     */
    public void setPacketSize(int packetSize)
    {
        this.packetSize = packetSize;
        computeDelay();
        updateInterval();
    }

    /**
     * Retrieves the throttling window size.
     * @return the window size, in microseconds.
     */
    public long getWindow()
    {
        return window;
    }

    /**
     * Used to feed the bandwidth throttler how many bytes are actually being sent/received.
     * @param bytesSent number of bytes sent/received
     */
    public void setBytesSent(long bytesSent)
    {
        this.bytesSent = bytesSent;
    }

    /**
     * Retrieves the interval per packet computed from the rate and packet size.
     * @return interval in microseconds.
     */
    public long getInterval()
    {
        return interval;
    }

    /**
     * Retrieves how many bytes have been sent/received as passed to the bandwidth meter.
     * @return number of bytes
     */
    public long getBytesSent()
    {
        return bytesSent;
    }

    public String toString()
    {
        return labels[5] + rate +
            labels[4] + window +
            labels[3] + packetSize +
            labels[1] + bytesSent +
            labels[2] + interval + '}';
    }

    private void computeDelay()
    {
        delay = rate.toBitps()/(packetSize*8.0);
    }

    private void updateInterval()
    {
        double microsPerPacket = 1000000.0/delay;
        interval = Math.round(microsPerPacket);
        logStatus();
    }

    private void logStatus()
    {
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, String.format(labels[0], delay, bytesSent, interval));
        }
    }

    private static final String[] labels = {
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars(""))
    } ;

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= '#';
                    break;
                case 1:
                    chars[i] ^= 'i';
                    break;
                case 2:
                    chars[i] ^= '?';
                    break;
                case 3:
                    chars[i] ^= 76;
                    break;
                default:
                    chars[i] ^= '0';
            }
        }
        return new String(chars).intern();
    }
}
