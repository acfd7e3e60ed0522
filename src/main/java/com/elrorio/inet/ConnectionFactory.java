/*
 * Builds UdpConnection instances from one validated set of integer settings. The constructor
 * checks each setting and stores it: each must be positive, and the buffer size must lie strictly
 * between zero and the window. create then passes those settings, a per-call poll interval and
 * timeout value, and one codec shared by every connection from this class to a new UdpConnection.
 * createDefault fills the settings from the class constants.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class ConnectionFactory implements StreamConnectionFactory {

    /**
     * Built once when the class loads, so every connection created by any factory here uses this
     * same codec instance.
     */
    private static final MessageTypeCodec codecFactory = MessageTypeCodec.createDefault();

    private static final int DEFAULT_WINDOW = 1052;
    /**
     * The default buffer size is derived from the default window of 1052 through
     * HeaderSizes.remainingAfterHeaders, so it follows the header layout rather than being a fixed
     * number.
     */
    private static final int defaultSize = HeaderSizes.remainingAfterHeaders(DEFAULT_WINDOW);
    private static final int DEFAULT_PACKET_SIZE = 4096;
    private static final int MAX_BUFFER_SIZE = 4 * 1024 * 1024;
    private static final int maxRetries = 4;
    private static final int maxIdle = 4;

    private final int window;
    private final int bufferSize;
    private final int packetSize;
    private final int retries;
    private final int timeout;
    private final int maxBufferSize;

    public static int count;

    public static ConnectionFactory createDefault() {
        return new ConnectionFactory(DEFAULT_WINDOW, defaultSize, DEFAULT_PACKET_SIZE, maxRetries, maxRetries, MAX_BUFFER_SIZE);
    }

    /**
     * bufferSize is checked against the window value that was validated just before it, so those
     * two checks must stay in this order.
     */
    public ConnectionFactory(int window, int bufferSize, int packetSize, int retries, int timeout, int maxBufferSize) {
        Parameters.assertGreater(window, 0, strings[7]);
        this.window = window;
        Parameters.assertInRangeExclusive(bufferSize, 0, window, strings[6]);
        this.bufferSize = bufferSize;
        Parameters.assertGreater(packetSize, 0, strings[9]);
        this.packetSize = packetSize;
        Parameters.assertGreater(retries, 0, strings[5]);
        this.retries = retries;
        Parameters.assertGreater(timeout, 0, strings[8]);
        this.timeout = timeout;
        Parameters.assertGreater(maxBufferSize, 0, strings[4]);
        this.maxBufferSize = maxBufferSize;
    }

    /**
     * Only pollInterval and timeoutValue vary per call; every other argument comes from this
     * factory's fields, so all connections from one factory share the same settings.
     */
    public StreamConnection create(int pollInterval, Time timeoutValue) {
        return new UdpConnection(codecFactory, window, bufferSize, packetSize, retries, pollInterval, timeout, maxBufferSize, timeoutValue);
    }

    /**
     * Builds a brace-terminated summary of the window, buffer, packet and maximum buffer sizes;
     * retries and timeout are left out.
     */
    @Override
    public String toString() {
        return  strings[2] + window +
                strings[1] + bufferSize +
                strings[3] + packetSize +
                strings[0] + maxBufferSize +
                '}';
    }
    private static final String[] strings={decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") ) ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  ,decodeChars(toKeyChars("") )  }  ;
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= '!';
        }
        return c;
    }

    private static String decodeChars(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= (char) (switch (i%5) {
                case 0 -> '~';
                case 1 -> '~';
                case 2 -> '2';
                case 3 -> 'F';
                default -> '!';
            });
        }
        return new String(c).intern();
    }
   }
