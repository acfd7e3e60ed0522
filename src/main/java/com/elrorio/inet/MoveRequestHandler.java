package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles the request to move or rename a file.
 */
public interface MoveRequestHandler extends ConnectionHandler {
    void handleMove(MoveRequest message, AsyncMessageConnection<Message> connection);
}
