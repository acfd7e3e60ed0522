package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles the request to set a file read-only or writable.
 */
public interface Visitor extends ConnectionHandler {
    void visit(QeNode message, AsyncMessageConnection<Message> connection);
}
