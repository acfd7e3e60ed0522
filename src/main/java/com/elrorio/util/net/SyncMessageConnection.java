package com.elrorio.util.net;

/**
 * <p>
 * Provides a connection-based abstraction for the synchronous transfer of messages.
 * </p>
 *
 */

public interface SyncMessageConnection<M> extends Connection {

    /**
     * <p>
     * Reads a message from this connection.
     * </p>
     *
     * @return the message that was read
     * @throws com.elrorio.util.net.ConnectionException
     *          on an I/O error, if this connection times out, or if the connection is closed
     */
    public M read()
            throws ConnectionException;

    /**
     * Writes <code>object</code> to this connection.
     *
     * @param object message to write
     * @throws com.elrorio.util.net.ConnectionException
     *          on an I/O error, if this connection times out, or if the connection is closed
     */
    public void write(M object)
            throws ConnectionException;

}
