package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Interface for endpoints that support the handling of {@link RequestMessage
 * request messages} received over an {@link AsyncMessageConnection
 * connection}.
 *
 */
public interface RequestHandler extends ConnectionHandler {

    /**
     * Processes the specified request message.
     *
     * @param request - the request message
     * @param response - the connection the request was received on
     */
    void handle(RequestMessage request, AsyncMessageConnection<Message> response);

}
