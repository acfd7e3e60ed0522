/*
 * Contract for an event context that also handles transfer events and callbacks, and owns one
 * Connection that it can replace, query and drop.
 */
package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.EventContext;

public interface ConnectionContext extends EventContext, EventHandlerCallback, TransferEventHandler
{


    public abstract Connection getConnection();

    public abstract void setConnection(Connection connection);

    public abstract void disconnect();

    public abstract boolean isConnected();
}
