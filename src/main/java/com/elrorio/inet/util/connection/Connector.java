package com.elrorio.inet.util.connection;

import java.io.IOException;

/**
 * Opens connections, by connecting out (active) or by accepting (passive).
 */
public interface Connector {

    String getAddress();

    int getPort();

    long getTimeout() throws IOException;

    void setTimeout(long timeout) throws IOException;

    Connection openConnection() throws IOException;

    void close();
}
