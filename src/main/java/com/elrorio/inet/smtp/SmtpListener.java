package com.elrorio.inet.smtp;

import java.util.EventListener;

/**
 * Is told of the steps of an SMTP session.
 */
public interface SmtpListener extends EventListener {

    void connected(ConnectedEvent event);

    void disconnected(DisconnectedEvent event);

    void commandSent(CommandSentEvent event);

    void responseReceived(ResponseEvent event);
}
