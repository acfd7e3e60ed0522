package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface FileInfoRequestHandler extends ConnectionHandler {
    void handle(FileInfoRequest msg, AsyncMessageConnection<Message> asyncConnection);
}
