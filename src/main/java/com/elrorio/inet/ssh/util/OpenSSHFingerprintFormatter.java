package com.elrorio.inet.ssh.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Formats the fingerprint of an SSH public key blob as OpenSSH shows it: the MD5 digest of the blob as colon
 * separated lower case hex pairs.
 */
public class OpenSSHFingerprintFormatter {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public String format(byte[] keyBlob) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(keyBlob);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder result = new StringBuilder(digest.length * 3);
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                result.append(':');
            }
            result.append(HEX[(digest[i] >> 4) & 0x0f]).append(HEX[digest[i] & 0x0f]);
        }
        return result.toString();
    }
}
