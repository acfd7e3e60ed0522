package com.elrorio.inet;

import java.io.IOException;

public interface MessageChannel2 {

    void onRequest(MessageListener messageListener);

    void flush();

    void setHandler(int transId, MessageVisitor2 messageVisitor2);

    void cancel(int transId);

    void write(Endpoint message2) throws IOException;

}
