/*
 * Predicate over named items that is true only when the item's entry matches the four values given
 * at construction: both ports equal and both host strings equal.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

/**
 * Matches the connection between the given local and remote endpoints.
 */
public class EndpointPredicate extends UnaryPredicate<NamedItem> {

    private final String localHost;
    private final int localPort;
    private final String remoteHost;
    private final int remotePort;

    public EndpointPredicate(String localHost, int localPort, String remoteHost, int remotePort) {
        this.localHost = localHost;
        this.localPort = localPort;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    @Override
    public boolean evaluate(NamedItem item) {
        // The int ports are compared first and short-circuit the string checks. The hosts use
        // equals on the stored strings, so a null address on the entry simply fails the match,
        // while a null localHost or remoteHost field throws.
        return item.entry.getLocalPort() == localPort && localHost.equals(item.entry.getLocalAddress())
                && item.entry.getRemotePort() == remotePort && remoteHost.equals(item.entry.getRemoteAddress());
    }
}
