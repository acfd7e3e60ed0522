/*
 * Callback that receives an IntMessage with the asynchronous connection it came on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler extends ConnectionHandler {

    public void handle(IntMessage message, AsyncMessageConnection<Message> connection);
}
