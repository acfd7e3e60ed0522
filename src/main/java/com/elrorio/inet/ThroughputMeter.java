package com.elrorio.inet;

/**
 * Interface for classes which compute a throttling interval from a packet size.
 */
public interface ThroughputMeter {

    /**
     * Set packet size used in the calculation.
     *
     * @param packetSize number of bytes in a packet.
     */
    public void setPacketSize(int packetSize);

    /**
     * Retrieves the window.
     *
     * @return the window, in microseconds.
     */
    public long getWindow();

    /**
     * Set number of bytes sent.
     *
     * @param bytesSent number of bytes sent.
     */
    public void setBytesSent(long bytesSent);

    /**
     * Retrieves the computed interval.
     *
     * @return the interval, in microseconds.
     */
    public long getInterval();

    /**
     * Retrieves number of bytes sent.
     *
     * @return number of bytes sent.
     */
    public long getBytesSent();
}
