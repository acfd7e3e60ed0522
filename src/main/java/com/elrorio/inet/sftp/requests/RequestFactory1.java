package com.elrorio.inet.sftp.requests;

/**
 * Creates the requests of SFTP protocol version 1.
 */
public class RequestFactory1 extends RequestFactory {

    public RequestFactory1() {
        super(1);
    }
}
