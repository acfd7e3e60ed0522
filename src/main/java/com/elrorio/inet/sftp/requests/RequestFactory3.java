package com.elrorio.inet.sftp.requests;

/**
 * Creates the requests of SFTP protocol version 3.
 */
public class RequestFactory3 extends RequestFactory {

    public RequestFactory3() {
        super(3);
    }
}
