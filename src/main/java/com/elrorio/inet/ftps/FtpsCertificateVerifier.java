package com.elrorio.inet.ftps;

import javax.net.ssl.SSLSession;

/**
 * Decides whether an FTPS client trusts the certificate a server shows; an application hands one to
 * {@link Ftps#setFtpsCertificateVerifier(FtpsCertificateVerifier)}.
 */
public interface FtpsCertificateVerifier {

    /**
     * @return true if the server is already trusted, so that its session needs no verifying.
     */
    boolean authorized();

    /**
     * Verifies the session of a server.
     *
     * @throws javax.net.ssl.SSLPeerUnverifiedException if the server is not trusted.
     */
    void verify(SSLSession session) throws javax.net.ssl.SSLPeerUnverifiedException;
}
