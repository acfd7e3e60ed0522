package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Callback that receives a command entry together with the asynchronous connection it arrived on.
 */
public interface CommandHandler extends ConnectionHandler {

    public void handle(ResourceEntry command, AsyncMessageConnection<Message> connection);
}
