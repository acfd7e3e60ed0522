/*
 * Callback contract for a handler that receives a ConnectRequest together with the asynchronous
 * connection it arrived on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageVisitorHandler extends ConnectionHandler {
    void visit(ConnectRequest connectRequest, AsyncMessageConnection<Message> connection);
}
