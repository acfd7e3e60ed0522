/*
 * Handler contract for RemoteRequest messages, which receive the connection they came in on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface RemoteRequestHandler extends ConnectionHandler
{

    public abstract void handle(RemoteRequest message, AsyncMessageConnection<Message> connection);

}
