package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Interface for endpoints that support the handling of {@link ResponseMessage
 * response messages} received over an {@link AsyncMessageConnection
 * connection}.
 *
 */
public interface ResponseHandler extends ConnectionHandler {

    /**
     * Processes the specified response message.
     *
     * @param response - the response message
     * @param channel - the connection the response was received on
     */
    void handle(ResponseMessage response, AsyncMessageConnection<Message> channel);

}
