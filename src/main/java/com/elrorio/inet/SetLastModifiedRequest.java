/*
 * Carries a file path and a new modification time to a LastModifiedRequestHandler, which handle()
 * calls back with this request and the connection it came on; the path must be non-null.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks to set the modification time of a file.
 */
public class SetLastModifiedRequest extends HandlerMessage<LastModifiedRequestHandler> {

    public final String path;
    public final long value;

    public SetLastModifiedRequest(String path, long value) {
        Parameters.assertNotNull(path);
        this.path = path;
        this.value = value;
    }

    @Override
    public void handle(LastModifiedRequestHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
