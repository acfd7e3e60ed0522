package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Starts the key exchange that protects the data transfers: the cipher name, its key length and the client's public key.
 */
public class RequestMessage extends HandlerMessage<RequestHandler> {

    public final String name;
    public final int count;
    public final byte[] data;

    public RequestMessage(String name, int count, byte[] data) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.count = count;
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public void handle(RequestHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
