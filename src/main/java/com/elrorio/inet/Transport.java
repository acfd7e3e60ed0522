/*
 * Abstraction over a socket-addressed link that sends and receives Endpoint messages and can be
 * closed.
 */
package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Transport {

    InetSocketAddress getAddress();

    void send(Endpoint endpoint) throws IOException;

    Endpoint receive() throws IOException;

    void close();

}
