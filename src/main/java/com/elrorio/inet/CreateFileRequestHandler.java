package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Message connection handler.
 */
public interface CreateFileRequestHandler extends ConnectionHandler {
    /**
     * Called when message connection is created.
     *
     * @param request    Connection request
     * @param connection Connection
     */
    void onConnection(CreateFileRequest request, AsyncMessageConnection<Message> connection);
}
