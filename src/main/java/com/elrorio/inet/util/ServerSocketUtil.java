package com.elrorio.inet.util;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import javax.net.ServerSocketFactory;

/**
 * Opens a server socket on the first free port of a range.
 */
public class ServerSocketUtil {

    private ServerSocketUtil() {
    }

    public static ServerSocket createServerSocket(int lowPort, int highPort) throws IOException {
        return createServerSocket(ServerSocketFactory.getDefault(), lowPort, highPort);
    }

    /**
     * @param lowPort  first port to try; 0 lets the system pick one
     * @param highPort last port to try
     */
    public static ServerSocket createServerSocket(ServerSocketFactory factory, int lowPort, int highPort)
            throws IOException {
        if (lowPort <= 0) {
            return factory.createServerSocket(0);
        }
        BindException last = null;
        for (int port = lowPort; port <= Math.max(lowPort, highPort); port++) {
            try {
                return factory.createServerSocket(port);
            } catch (BindException e) {
                last = e;
            }
        }
        throw last;
    }
}
