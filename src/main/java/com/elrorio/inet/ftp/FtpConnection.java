package com.elrorio.inet.ftp;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection of an FTP client: the command connection or a data connection, opened to the server or accepted
 * from it.
 */
public interface FtpConnection {

    /**
     * Connects to a host.
     *
     * @param timeout   connect and read timeout in milliseconds (0 for none).
     * @param linger    linger time in seconds on close, negative for none.
     * @param keepAlive true to keep the connection alive.
     */
    void openOutgoing(String host, int port, int timeout, int linger, boolean keepAlive) throws FtpException;

    /**
     * Connects to a host through a proxy of the given type (SOCKS or HTTP).
     */
    void openOutgoing(String host, int port, int timeout, boolean keepAlive, int linger, String proxyHost,
                      int proxyPort, String proxyUsername, String proxyPassword, String proxyType) throws FtpException;

    /**
     * Listens on a port of the given range (0 for any port) for a connection from the server.
     */
    void prepareIncoming(int portStart, int portEnd, int timeout) throws FtpException;

    /**
     * Accepts the connection from the server that {@link #prepareIncoming} listens for.
     */
    void openIncoming(int timeout, int linger) throws FtpException;

    InputStream getInputStream() throws FtpException;

    OutputStream getOutputStream() throws FtpException;

    boolean isOpen();

    void close();

    /**
     * @param compression true to deflate the data of the connection (transfer mode Z).
     */
    void setCompression(boolean compression);

    void setSendBufferSize(int size);

    void setReceiveBufferSize(int size);
}
