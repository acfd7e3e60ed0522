/*
 * Defines how an SCP operation gets a connection: connect() opens an ScpConnection that runs the
 * given CommandLine (ReadDirectoryOperation passes the one it builds), and dispose() releases the
 * connector.
 */
package com.elrorio.inet.scp;

import com.elrorio.util.net.ConnectorException;

public interface ClientConnector {
    ScpConnection connect(CommandLine commandLine) throws ConnectorException;

    void dispose();
}
