package com.elrorio.inet.ftp;

/**
 * An IPv4 address and a port as written in the argument of an address command.
 */
public class EncodedText {

    private final byte[] address;
    private final int port;

    public EncodedText(byte[] address, int port) {
        this.address = address;
        this.port = port;
    }

    public byte[] getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
