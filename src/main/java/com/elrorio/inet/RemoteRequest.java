/*
 * Carries a request with no fields and dispatches it to a RemoteRequestHandler together with the
 * connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks to protect the control connection.
 */
public class RemoteRequest extends HandlerMessage<RemoteRequestHandler> {

    public RemoteRequest() {

    }

    @Override
    public void handle(RemoteRequestHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
