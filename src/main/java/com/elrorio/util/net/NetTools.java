package com.elrorio.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network support
 *
 */
public class NetTools {

    /**
     * Returns whether host and otherHost represent the same logical host. The check is made based on the network
     * addresses for host and otherHost.
     *
     * @param host first host's name or address
     * @param otherHost second host's name or address
     * @return whether <code>host</code> and <code>otherHost</code> represent the same logical host.
     */
    public static boolean sameHost(String host, String otherHost) {
        try {
            return InetAddress.getByName(host).equals(InetAddress.getByName(otherHost));
        } catch (Throwable e) {
            return host != null && host.equalsIgnoreCase(otherHost);
        }
    }

    /**
     * Returns whether the <code>host</code>:<code>port</code> binding is logically equivalent to the
     * <code>otherHost</code>:<code>otherPort</code> binding. The check is made based on the network
     * addresses for <code>host</code> and <code>otherHost</code>.
     * @param host first host's name or address
     * @param port first port
     * @param otherHost second host's name or address
     * @param otherPort second port
     * @return whether the <code>host</code>:<code>port</code> binding is logically equivalent to the
     *         <code>otherHost</code>:<code>otherPort</code> binding.
     */
    public static boolean sameBinding(
            String host, int port, String otherHost, int otherPort) {
        return port == otherPort && sameHost(host, otherHost);
    }

    /**
     * Returns whether <code>address</code> describes the same logical binding as <code>otherAddress</code>. The check
     * is made based on the network addresses for <code>address</code> and <code>otherAddress</code>.
     * @param address first address
     * @param otherAddress second address
     * @return whether <code>address</code> describes the same logical binding as <code>otherAddress</code>
     */
    public static boolean sameBinding(TransportAddress address, TransportAddress otherAddress) {
        return address.getPort() == otherAddress.getPort() &&
                sameHost(address.getHost(), otherAddress.getHost());
    }

    /**
     * <p>
     * Increments <code>address</code> by 1 and returns the result.
     * </p>
     * <p>
     * If this increment results in an overflow the UnknownHostException is thrown.
     * </p>
     *
     * @param address address to increment
     * @return incremented address
     * @throws java.net.UnknownHostException
     *          if increment results in overflow
     */
    public static InetAddress increment(InetAddress address) throws UnknownHostException {
        byte[] bytes = address.getAddress();
        int i = bytes.length - 1;
        while (i >= 0 && bytes[i] == -1) {
            bytes[i] = 0;
            --i;
            if (TransportAddress.breakFlag) break;
        }
        if (i >= 0) {
            bytes[i]++;
            return InetAddress.getByAddress(bytes);
        }
        throw new UnknownHostException();
    }

    /**
     * Returns the address represented by <code>host</code> in string format.
     * @param host host name or address
     * @return the address represented by <code>host</code> in string format.
     */
    public static String getIP(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Throwable e) {
            return host;
        }
    }

    private NetTools() {
    }

}
