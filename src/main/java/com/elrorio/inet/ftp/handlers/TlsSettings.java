/*
 * TLS settings of an FTP server: implementers supply the key, certificate chain, cipher suites,
 * protocols and flags, and each default method only forwards to one abstract getter, giving the
 * same value under a second name.
 */
package com.elrorio.inet.ftp.handlers;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * The settings of an FTP server that secures its connections with TLS.
 */
public interface TlsSettings extends ServerSettings {

    PrivateKey getPrivateKey();

    Certificate[] getCertificates();

    boolean isShutdownSsl();

    boolean isShutdownDataSsl();

    boolean isCommandNeedClientAuth();

    boolean isDataNeedClientAuth();

    boolean isForceDataChannelEncryption();

    String[] getCipherSuites();

    String[] getEnabledProtocols();

    /**
     * Returns the same as isShutdownSsl unless an implementer overrides this method alone, in
     * which case the two names differ.
     */
    default boolean isShutdownSslControl() {
        return isShutdownSsl();
    }

    default boolean isShutdownSslData() {
        return isShutdownDataSsl();
    }

    default boolean isNeedClientAuthControl() {
        return isCommandNeedClientAuth();
    }

    default boolean isNeedClientAuthData() {
        return isDataNeedClientAuth();
    }

    default boolean isDefaultProtected() {
        return isForceDataChannelEncryption();
    }

    default String[] getProtocols() {
        return getEnabledProtocols();
    }
}
