package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class NullTrustSocketFactory extends SocketFactory {

    private final SSLSocketFactory base;
    private static final String protocolName = decodeString(toXorChars(""));

    public static SocketFactory getDefault() {
        try {
            return new NullTrustSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        this.base = createContext().getSocketFactory();
    }

    @Override
    public Socket createSocket() throws IOException {
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(host, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }

    private SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(protocolName);
        sslContext.init(new KeyManager[0], new TrustManager[] {new NullTrustManager()}, new SecureRandom());
        return sslContext;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char xorCharKey;
            switch(i % 5) {
                case 0:
                    xorCharKey = '\u0006';
                    break;
                case 1:
                    xorCharKey = 'X';
                    break;
                case 2:
                    xorCharKey = 'L';
                    break;
                case 3:
                    xorCharKey = ']';
                    break;
                default:
                    xorCharKey = '\\';
            }

            chars[i] = (char)(chars[i] ^ xorCharKey);
        }
        return (new String(chars)).intern();
    }
}
