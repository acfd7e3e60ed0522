/*
 * Handler contract for SetLastModifiedRequest messages, which receive the asynchronous connection
 * they came in on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface LastModifiedRequestHandler extends ConnectionHandler
{

    public abstract void handle(SetLastModifiedRequest request, AsyncMessageConnection<Message> asyncMessageConnection);

}
