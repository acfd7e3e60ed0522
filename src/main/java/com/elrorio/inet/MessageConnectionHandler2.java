package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Message connection handler.
 */
public interface MessageConnectionHandler2 extends ConnectionHandler {
    /**
     * Called when message connection is created.
     *
     * @param request    Connection request
     * @param connection Connection
     */
    void onConnection(Request2 request, AsyncMessageConnection<Message2> connection);
}
