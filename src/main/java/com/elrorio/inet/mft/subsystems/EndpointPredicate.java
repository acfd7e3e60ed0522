package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.net.TransportAddress;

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
        TransportAddress local = item.entry.getLocalAddress();
        TransportAddress remote = item.entry.getRemoteAddress();
        return local.getPort() == localPort && local.getHost().equals(localHost)
                && remote.getPort() == remotePort && remote.getHost().equals(remoteHost);
    }
}
