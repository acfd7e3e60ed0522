package com.elrorio.inet;

/**
 * Protectable connection.
 */
public interface Protectable<C> {

    /**
     * Protects connection.
     * @param connection connection to protect
     * @throws ProtectionException on transfer error
     */
    void protect(C connection) throws ProtectionException;

    /**
     * Unprotects connection.
     * @param connection protected connection
     * @throws ProtectionException on transfer error
     */
    void unprotect(C connection) throws ProtectionException;
}
