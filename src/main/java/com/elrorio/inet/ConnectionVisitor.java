package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles the request to turn protection of the control connection off.
 */
public interface ConnectionVisitor extends ConnectionHandler {
    void visit(VisitorMessage message, AsyncMessageConnection<Message> connection);
}
