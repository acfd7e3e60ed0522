package com.elrorio.inet.mft.authentication;

/**
 * Hashes a password the way an external account store keeps it.
 */
public interface Hasher {

    String createHash(String unsaltedHash, String salt);
}
