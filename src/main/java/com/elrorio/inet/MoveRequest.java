/*
 * Carries a move or rename request from a source path to a target path. The request is handed to
 * its handler through handle, which calls back with the connection it arrived on.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks to move or rename a file.
 */
public class MoveRequest extends HandlerMessage<MoveRequestHandler> {

    public final String from;
    public final String to;

    /**
     * Both paths must be non-null, and each is checked before it is assigned.
     */
    public MoveRequest(String from, String to) {
        Parameters.assertNotNull(from);
        this.from = from;
        Parameters.assertNotNull(to);
        this.to = to;
    }

    @Override
    public void handle(MoveRequestHandler handler, AsyncMessageConnection<Message> connection) {
        // Double dispatch: the handler receives this concrete message type without a cast.
        handler.handleMove(this, connection);
    }
}
