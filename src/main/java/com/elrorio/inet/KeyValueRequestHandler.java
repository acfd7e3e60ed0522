/*
 * Declares the callback that receives a KeyValueRequest together with the connection it arrived
 * on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Handles a login.
 */
public interface KeyValueRequestHandler extends ConnectionHandler {
    void handle(KeyValueRequest message, AsyncMessageConnection<Message> connection);
}
