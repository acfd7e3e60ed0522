package com.elrorio.inet;

import java.io.IOException;

public interface MessagingEndpoint {

    void onRequest(MessageListener messageListener);

    void flush();

    void setHandler(int transId, PortMessageHandler handler);

    void cancel(int transId);

    void write(Endpoint message) throws IOException;

}
