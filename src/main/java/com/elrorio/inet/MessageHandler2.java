package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler2 extends ConnectionHandler {
    void handle(StringMessage2 msg, AsyncMessageConnection<Message2> asyncConnection);
}
