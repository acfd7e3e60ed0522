/*
 * Builds the MD5-style colon-separated fingerprint of a host key blob and stores it, in upper
 * case, for one address. It then checks that the verifier accepts only that key from that address.
 */
package com.elrorio.inet.ssh.util;

import org.junit.Test;

import java.net.InetAddress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The check of the server's host key that the SSH client makes during the key exchange.
 */
public class HostKeyFingerprintVerifierTest {

    /**
     * The two key blobs differ only in their last byte, so any change to the key bytes must change
     * the fingerprint.
     */
    private static final byte[] KEY = {0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a', 0, 0, 0, 1, 3};
    private static final byte[] OTHER_KEY = {0, 0, 0, 7, 's', 's', 'h', '-', 'r', 's', 'a', 0, 0, 0, 1, 5};

    @Test
    public void onlyTheKnownKeyOfTheServerIsTrusted() throws Exception {
        InetAddress server = InetAddress.getByName("127.0.0.1");
        InetAddress otherServer = InetAddress.getByName("127.0.0.2");
        String fingerprint = new OpenSSHFingerprintFormatter().format(KEY);
        // The expected form is 16 lowercase hex pairs joined by 15 colons, 16 bytes in all.
        assertTrue(fingerprint.matches("([0-9a-f]{2}:){15}[0-9a-f]{2}"));

        SshHostKeys keys = new SshHostKeys();
        // The fingerprint is stored in upper case while the formatter produces lower case, so the
        // verifier's comparison must ignore case for the first assertion to pass.
        keys.addKey(server, fingerprint.toUpperCase());
        HostKeyVerifier verifier = new HostKeyFingerprintVerifier(keys);

        assertTrue(verifier.verify(server, KEY));
        assertFalse(verifier.verify(server, OTHER_KEY));
        // The correct key offered by a different address is refused: trust is recorded per
        // address, not per key.
        assertFalse(verifier.verify(otherServer, KEY));
    }
}
