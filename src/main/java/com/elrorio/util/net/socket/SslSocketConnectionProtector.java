/*
 * Wraps the plain socket of a socket-based connection in an SSL socket, and later puts the plain
 * socket back. protect casts the connection to SocketConnection and layers an SSLSocket over its
 * current socket through the configured SSLContext. It then applies the cipher suite, protocol,
 * client-auth and client-mode settings, saves the original socket as a connection attribute and
 * swaps the new socket in. unprotect takes the saved socket back out of that attribute and
 * reinstalls it, so it only works on a connection that protect wrapped. Changes made through the
 * setters affect only sockets created afterwards.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionProtector;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslSocketConnectionProtector implements ConnectionProtector {

    /**
     * Attribute key under which protect saves the original socket; unprotect removes it with the
     * same key, so the two methods must share this constant.
     */
    private static final String PLAIN_SOCKET_ATTRIBUTE;
    private SSLContext sslContext;
    private String[] cipherSuites;
    private String[] enabledProtocols;
    private boolean needClientAuth;
    private boolean wantClientAuth;
    private boolean useClientMode;
    /**
     * Passed to createSocket as the flag that decides whether closing the SSL socket also closes
     * the wrapped plain socket; unprotect also checks it before closing anything.
     */
    private boolean autoClose;
    /**
     * Read only in unprotect, where it matters only when autoClose is false.
     */
    private boolean shutdownSSL;
    /**
     * Label and message constants decoded once in the static block; toString uses indexes 0 to 7
     * and unprotect uses index 8.
     */
    private static final String[] strings;

    static {
        String[] values = new String[9];
        PLAIN_SOCKET_ATTRIBUTE = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        values[3] = decodeString(toXorChars(""));
        values[4] = decodeString(toXorChars(""));
        values[5] = decodeString(toXorChars(""));
        values[6] = decodeString(toXorChars(""));
        values[7] = decodeString(toXorChars(""));
        values[8] = decodeString(toXorChars(""));
        strings = values;
    }

    /**
     * Only sslContext is checked for null; null or empty cipherSuites and enabledProtocols are
     * allowed and leave the socket's own defaults in place, as setupSocket shows.
     */
    public SslSocketConnectionProtector(SSLContext sslContext, String[] cipherSuites, String[] enabledProtocols,
                                        boolean needClientAuth, boolean wantClientAuth, boolean useClientMode, boolean autoClose,
                                        boolean shutdownSSL) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.enabledProtocols = enabledProtocols;
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.useClientMode = useClientMode;
        this.autoClose = autoClose;
        this.shutdownSSL = shutdownSSL;
    }

    public <C> C protect(Connection connection) throws ConnectionProtector.OperationException {
        try {
            Socket plainSocket = ((SocketConnection)connection).getSocket();
            // A connection whose socket is already an SSLSocket is returned unchanged, so calling
            // protect twice does not stack a second SSL layer.
            if(plainSocket instanceof SSLSocket)
                return (C)connection;
            // The SSL socket is built before anything on the connection is touched, so if creation
            // fails the connection keeps its plain socket and has no stale attribute.
            SSLSocket protectedSocket = createSSLSocket(plainSocket, connection.getRemoteAddress());
            // The plain socket is saved before the swap, because after setSocket the connection no
            // longer refers to it and unprotect would have nothing to restore.
            connection.setAttribute(PLAIN_SOCKET_ATTRIBUTE, plainSocket);
            ((SocketConnection)connection).setSocket(protectedSocket);
            return (C)connection;
        }catch(Exception ex){
            // Any failure, including the cast of a connection that is not a SocketConnection,
            // reaches the caller as OperationException with the original as cause.
            throw new ConnectionProtector.OperationException(ex);
        }
    }

    public <C> C unprotect(Connection connection) throws ConnectionProtector.OperationException {
        try{
            Socket protectedSocket = ((SocketConnection)connection).getSocket();
            // A connection that is not wrapped is returned as is.
            if(!(protectedSocket instanceof SSLSocket))
                return (C)connection;

            // The attribute is removed rather than read, so no reference to the plain socket stays
            // on the connection after it is restored.
            Socket plainSocket = (Socket)connection.removeAttribute(PLAIN_SOCKET_ATTRIBUTE);
            // An SSL socket with no saved plain socket cannot be unwrapped; this happens, for
            // example, when the socket was SSL from the start rather than wrapped by protect.
            if(plainSocket == null)
                throw new ConnectionProtector.OperationException(strings[8]);

            // With autoClose false, closing the SSL socket leaves the underlying socket open, so
            // the SSL layer can be closed and the plain socket reused. With autoClose true this
            // close is skipped, since it would also close the socket being restored.
            if(!autoClose && shutdownSSL)
                IOTools.close(protectedSocket);

            ((SocketConnection)connection).setSocket(plainSocket);
            return (C)connection;
        }catch(IOException ex){
            throw new ConnectionProtector.OperationException(ex);
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    /**
     * Rejects null just as the constructor does, so sslContext is never null when createSSLSocket
     * runs.
     */
    public void setSslContext(SSLContext sslContext) {
        Assert.notNull(sslContext);
        this.sslContext = sslContext;
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }

    public boolean isNeedClientAuth() {
        return needClientAuth;
    }

    public void setNeedClientAuth(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    public boolean isWantClientAuth() {
        return wantClientAuth;
    }

    public void setWantClientAuth(boolean wantClientAuth) {
        this.wantClientAuth = wantClientAuth;
    }

    public boolean isUseClientMode() {
        return useClientMode;
    }

    public void setUseClientMode(boolean useClientMode) {
        this.useClientMode = useClientMode;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isShutdownSSL() {
        return shutdownSSL;
    }

    public void setShutdownSSL(boolean shutdownSSL) {
        this.shutdownSSL = shutdownSSL;
    }

    @Override
    public String toString() {
        boolean guardFlag = SocketRawConnection.guardFlag;
        // Joins the labels with each setting in turn; the arrays go through ArrayTools.toString.
        String result = strings[2] + this.sslContext + strings[7] + ArrayTools.toString(this.cipherSuites) + strings[4]
                + ArrayTools.toString(this.enabledProtocols) + strings[3] + this.needClientAuth + strings[0] + this.wantClientAuth + strings[5]
                + this.useClientMode + strings[1] + this.autoClose + strings[6] + this.shutdownSSL + '}';
        if (guardFlag) {
            int count = AbstractEvent.breakRequested;
            count++;
            AbstractEvent.breakRequested = count;
        }

        return result;
    }

    private SSLSocket createSSLSocket(Socket rawSocket, TransportAddress remoteAddress) throws IOException {
        // The factory layers SSL over the already-connected rawSocket instead of opening a new
        // connection, using the remote host and port of the connection as the peer.
        SSLSocket sslSocket = (SSLSocket)this.sslContext.getSocketFactory().createSocket(rawSocket, remoteAddress.getHost(), remoteAddress.getPort(), this.autoClose);
        // Settings are applied before the socket is returned, so they are in place before any
        // handshake can start on first I/O.
        this.setupSocket(sslSocket);
        return sslSocket;
    }

    private void setupSocket(SSLSocket sslSocket) {
        // A null or empty array is skipped, so the socket keeps the suites enabled by default in
        // the context instead of being given an empty list.
        if (this.cipherSuites != null && this.cipherSuites.length > 0) {
            sslSocket.setEnabledCipherSuites(this.cipherSuites);
        }

        if (this.enabledProtocols != null && this.enabledProtocols.length > 0) {
            sslSocket.setEnabledProtocols(this.enabledProtocols);
        }

        // On SSLSocket these two calls override each other, so the later one, wantClientAuth,
        // decides. For example, need=true with want=false ends with client authentication not
        // requested at all.
        sslSocket.setNeedClientAuth(this.needClientAuth);
        sslSocket.setWantClientAuth(this.wantClientAuth);
        // Client mode decides which side starts the handshake. It must be set before the handshake
        // begins, which holds here because no I/O has happened on the new socket yet.
        sslSocket.setUseClientMode(this.useClientMode);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five key characters, chosen by its position
        // modulo 5; position 7, for example, uses the key in case 2. Interning the result lets
        // equal constants share one String.
        for (int i = 0; i < chars.length; i++) {
            char xorCharKey;
            switch(i % 5) {
                case 0:
                    xorCharKey = '*';
                    break;
                case 1:
                    xorCharKey = '\u0011';
                    break;
                case 2:
                    xorCharKey = 'Y';
                    break;
                case 3:
                    xorCharKey = 'R';
                    break;
                default:
                    xorCharKey = 'a';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }

}
