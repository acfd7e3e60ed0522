package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Opens a session: the protocol version the client speaks.
 */
public class IntMessage extends HandlerMessage<MessageHandler> {

    public final int value;

    public IntMessage(int value) {
        this.value = value;
    }

    @Override
    public void handle(MessageHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
