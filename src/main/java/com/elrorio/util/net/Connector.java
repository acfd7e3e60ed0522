/*
 * Contract for opening a connection of type C on demand, failing with ConnectorException.
 */
package com.elrorio.util.net;

public interface Connector<C extends Connection> {

    public C connect() throws ConnectorException;

}
