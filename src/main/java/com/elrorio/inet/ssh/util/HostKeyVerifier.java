package com.elrorio.inet.ssh.util;

import java.net.InetAddress;

/**
 * Decides whether the host key a server presents is trusted.
 */
public interface HostKeyVerifier {

    /**
     * @param address the address of the server
     * @param hostKey the SSH public key blob of the server's host key
     * @return {@code true} if the key is trusted for that server
     */
    boolean verify(InetAddress address, byte[] hostKey);
}
