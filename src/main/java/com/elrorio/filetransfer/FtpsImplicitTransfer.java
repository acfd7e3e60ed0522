package com.elrorio.filetransfer;

import com.elrorio.inet.ftps.Ftps;

/**
 * File transfer over FTP in a TLS connection from its start (implicit FTPS).
 */
public class FtpsImplicitTransfer extends FtpsTransfer {

    public FtpsImplicitTransfer(String hostname, String username, String password) {
        this(hostname, username, password, 990);
    }

    public FtpsImplicitTransfer(String hostname, String username, String password, int port) {
        super(hostname, username, password, port, Ftps.IMPLICIT_SSL);
    }
}
