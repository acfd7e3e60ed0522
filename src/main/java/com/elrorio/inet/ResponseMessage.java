/*
 * Carries a single non-null path and dispatches it to a ResponseHandler together with the
 * connection.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks for the content of a (small) file.
 */
public class ResponseMessage extends HandlerMessage<ResponseHandler> {

    public final String path;

    public ResponseMessage(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public void handle(ResponseHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
