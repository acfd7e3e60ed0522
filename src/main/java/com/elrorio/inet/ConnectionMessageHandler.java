/*
 * Callback for a TextRequest that receives the request and the asynchronous message connection it
 * belongs to.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ConnectionMessageHandler extends ConnectionHandler {

    void handle(TextRequest textRequest, AsyncMessageConnection<Message> asyncMessageConnection);

}
