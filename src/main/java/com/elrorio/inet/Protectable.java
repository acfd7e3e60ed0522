package com.elrorio.inet;

/**
 * Protectable connection.
 */
public interface Protectable<C> {

    /**
     * Protects connection.
     * @param connection connection to protect
     * @throws ProtocolException2 on transfer error
     */
    void protect(C connection) throws ProtocolException2;

    /**
     * Unprotects connection.
     * @param connection protected connection
     * @throws ProtocolException2 on transfer error
     */
    void unprotect(C connection) throws ProtocolException2;
}
