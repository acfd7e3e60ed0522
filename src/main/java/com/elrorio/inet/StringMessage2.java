package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks for the entry of a file.
 */
public class StringMessage2 extends HandlerMessage<MessageHandler2> {

    public final String path;

    public StringMessage2(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public void handle(MessageHandler2 handler, AsyncMessageConnection<Message2> connection) {
        handler.handle(this, connection);
    }
}
