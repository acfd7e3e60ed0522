package com.elrorio.inet;

import java.io.IOException;

/**
 * One transfer of a stream over the datagram connection, either end.
 */
public interface StreamOwner {

    /**
     * @return the channel that the datagrams of the transfer carry
     */
    int getChannelId();

    /**
     * Runs the transfer to its end, telling the listener of its progress.
     *
     * @throws IOException if the transfer fails, is aborted by the peer or times out
     */
    void start(FileProgressListener listener) throws IOException;

    void cancel();

    long getBytesSent();
}
