package com.elrorio.inet.vfs;

import com.elrorio.util.net.Connection;

/**
 * Is told of the connections a file server opens and closes.
 */
public interface FileSystem
{
    /**
     * Registers a new connection.
     *
     * @throws ConnectionSetupException if the connection is refused.
     */
    void register(Connection connection) throws ConnectionSetupException;

    /**
     * Unregisters a closed connection.
     */
    void unregister(Connection connection);
}
