package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks to create a file in a directory; the answer is its path.
 */
public class Request2 extends HandlerMessage<MessageConnectionHandler2> {

    public final String parent;
    public final String name;

    public Request2(String parent, String name) {
        Parameters.assertNotNull(parent);
        this.parent = parent;
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public void handle(MessageConnectionHandler2 handler, AsyncMessageConnection<Message2> connection) {
        handler.onConnection(this, connection);
    }
}
