package com.elrorio.filetransfer;

import com.elrorio.inet.ftps.Ftps;

import java.security.KeyStore;

/**
 * File transfer over FTP protected by TLS after AUTH TLS (explicit FTPS).
 */
public class FtpsTransfer extends AbstractFtpsTransfer {

    public FtpsTransfer(String hostname, String username, String password) {
        this(hostname, username, password, 21);
    }

    public FtpsTransfer(String hostname, String username, String password, int port) {
        this(hostname, username, password, port, Ftps.AUTH_TLS);
    }

    protected FtpsTransfer(String hostname, String username, String password, int port, Ftps.ConnectionStrategy strategy) {
        super(hostname, username, password, port, strategy);
    }

    /**
     * Trusts the server certificates of the key store.
     */
    public void setServerCertificates(KeyStore store) throws FileTransferException {
        try {
            ftps.setServerCertificates(store);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Trusts the server certificates of a key store file.
     */
    public void setServerCertificates(String path, String password) throws FileTransferException {
        try {
            ftps.setServerCertificates(path, password);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    /**
     * Authenticates with the client certificate of a key store file.
     */
    public void setClientCertificates(String path, String password) throws FileTransferException {
        try {
            ftps.setClientCertificates(path, password);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }
}
