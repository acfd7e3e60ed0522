package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Asks for the entry of a file.
 */
public class FileInfoRequest extends HandlerMessage<FileInfoRequestHandler> {

    public final String path;

    public FileInfoRequest(String path) {
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public void handle(FileInfoRequestHandler handler, AsyncMessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
}
