/*
 * Plain-FTP transfer whose connection work all lives in AbstractFtpsTransfer. This class only
 * supplies the PLAIN strategy, which logs in without TLS and creates an unprotected client, plus a
 * default port.
 */
package com.elrorio.filetransfer;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.inet.ftps.FtpsClient;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Logger;

import javax.net.ssl.SSLContext;

/**
 * File transfer over plain FTP.
 */
public class FtpTransfer extends AbstractFtpsTransfer {

    /**
     * Connection without protection: user, password and account in clear.
     */
    static final Ftps.ConnectionStrategy PLAIN = new Ftps.ConnectionStrategy() {
        public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
            // The password is sent only when the USER reply code is above 300. For example, 331
            // (user okay, need password) leads to PASS, while 230 (logged in) skips it. An account
            // is sent whenever one is given.
            if (client.userName(username).getCode() > 300) {
                client.password(password);
            }
            if (account != null) {
                client.account(account);
            }
        }

        public FtpsClient createClient(Ftps ftps, ConnectionParameters parameters, SSLContext context, String[] ciphers, Logger logger) throws FtpException {
            // Builds the client without protection. The TLS context and ciphers are still handed
            // through to it.
            return FtpsClient.createUnprotected(ftps, parameters, context, ciphers, logger);
        }
    };

    public FtpTransfer(String hostname, String username, String password) {
        // 21 is the standard FTP control port.
        this(hostname, username, password, 21);
    }

    public FtpTransfer(String hostname, String username, String password, int port) {
        super(hostname, username, password, port, PLAIN);
    }
}
