package com.elrorio.util.net;

/**
 * A Connector that binds to a local TransportAddress, and supports bound address retrieval and resource
 * disposal.
 *
 */
public interface PassiveConnector<C extends Connection> extends Connector<C> {
    /**
     * Returns the bound address for this connector.
     * @return the bound address for this connector.
     */
    public TransportAddress getBoundAddress();

    /**
     * Disposes of this connector, releasing all associated resources.
     */
    public void dispose();
}
