package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks to create a file in a directory; the answer is its path.
 */
public class CreateFileRequest extends HandlerMessage<CreateFileRequestHandler> {

    public final String parent;
    public final String name;

    public CreateFileRequest(String parent, String name) {
        Parameters.assertNotNull(parent);
        this.parent = parent;
        Parameters.assertNotNull(name);
        this.name = name;
    }

    @Override
    public void handle(CreateFileRequestHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handleCreateFile(this, connection);
    }
}
