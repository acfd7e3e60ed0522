package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles the request to end the session.
 */
public interface MessageVisitor extends ConnectionHandler {
    void visit(ProbeMessage message, AsyncMessageConnection<Message> connection);
}
