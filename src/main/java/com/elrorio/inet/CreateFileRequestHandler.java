package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Message connection handler.
 */
public interface CreateFileRequestHandler extends ConnectionHandler {
    /**
     * Called when a request to create a file arrives.
     *
     * @param request    Create file request
     * @param connection Connection
     */
    void handleCreateFile(CreateFileRequest request, AsyncMessageConnection<Message> connection);
}
