/*
 * Connection handler called with a TransferSettingsMessage and the connection it arrived on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles a download request.
 */
public interface TransferSettingsVisitor extends ConnectionHandler {
    void visit(TransferSettingsMessage message, AsyncMessageConnection<Message> connection);
}
