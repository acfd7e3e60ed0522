package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Message connection handler.
 */
public interface MessageConnectionHandler extends ConnectionHandler {

    /**
     * Handles message.
     * @param message message
     * @param connection connection
     */
    void handleMessage(NoArgRequest message, AsyncMessageConnection<Message> connection);
}
