package com.elrorio.inet.sftp.requests;

/**
 * Creates the requests of SFTP protocol version 2.
 */
public class RequestFactory2 extends RequestFactory {

    public RequestFactory2() {
        super(2);
    }
}
