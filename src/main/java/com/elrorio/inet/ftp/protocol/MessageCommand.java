package com.elrorio.inet.ftp.protocol;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.TargetNotification;

/**
 * A reply that the server sends on its own session.
 */
public class MessageCommand extends Reply {

    public MessageCommand(ConnectionContext context, int code, String text) {
        super(context, code, text);
    }

    /**
     * Writes this reply to the client of the session.
     */
    public void send() {
        new TargetNotification(getSession(), this).dispatch();
    }
}
