/*
 * Adapts the FileSystem register and unregister calls to two listener callbacks: register runs
 * onConnect and turns a rejection into a setup failure, and unregister just runs onDisconnect.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.net.Connection;

/**
 * Checks and reports the connections a server accepts.
 */
public interface ConnectionListener extends ConnectionVfs
{
    void onConnect(Connection connection) throws ConnectionRejectedException;

    void onDisconnect(Connection connection);

    default void register(Connection connection) throws ConnectionSetupException
    {
        try {
            onConnect(connection);
        } catch (ConnectionRejectedException e) {
            // Keeps the rejection as the cause.
            throw new ConnectionSetupException(e);
        }
    }

    default void unregister(Connection connection)
    {
        onDisconnect(connection);
    }
}
