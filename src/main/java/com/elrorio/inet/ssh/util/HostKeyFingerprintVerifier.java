package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.net.InetAddress;

/**
 * Trusts a host key if its fingerprint is among the known keys of the server's address.
 */
public class HostKeyFingerprintVerifier implements HostKeyVerifier {

    private final SshHostKeys knownKeys;
    private final OpenSSHFingerprintFormatter formatter = new OpenSSHFingerprintFormatter();

    public HostKeyFingerprintVerifier(SshHostKeys knownKeys) {
        Assert.notNull(knownKeys);
        this.knownKeys = knownKeys;
    }

    public SshHostKeys getKnownKeys() {
        return knownKeys;
    }

    public boolean verify(InetAddress address, byte[] hostKey) {
        return knownKeys.contains(address, formatter.format(hostKey));
    }
}
