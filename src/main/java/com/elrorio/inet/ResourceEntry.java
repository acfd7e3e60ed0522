/*
 * Carries a single non-null path and dispatches it to a CommandHandler together with the
 * connection.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks for the listing of a directory.
 */
public class ResourceEntry extends HandlerMessage<CommandHandler> {

    public final String path;

    public ResourceEntry(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public void handle(CommandHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
