/*
 * Defines what a messaging endpoint offers: a request listener, per-port handlers that can be set
 * and cancelled, writing of endpoint messages and flushing.
 */
package com.elrorio.inet;

import java.io.IOException;

public interface MessagingEndpoint {

    void onRequest(MessageListener messageListener);

    void flush();

    void setHandler(int port, PortMessageHandler handler);

    void cancel(int port);

    void write(Endpoint message) throws IOException;

}
