/*
 * Base for messages that act on a typed ConnectionHandler, given an asynchronous message
 * connection.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public abstract class HandlerMessage<H extends ConnectionHandler> extends Message {

    public static boolean enabled = false;

    public HandlerMessage() {
    }

    public abstract void handle(H handler, AsyncMessageConnection<Message> connection);

}
