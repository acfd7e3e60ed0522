package com.elrorio.inet.imap;

import java.util.EventListener;

/**
 * Is told of the steps of a IMAP session.
 */
public interface ImapListener extends EventListener {

    void connected(ImapConnectedEvent event);

    void disconnected(ImapDisconnectedEvent event);

    void commandSent(ImapCommandEvent event);

    void responseReceived(ImapResponseEvent event);

    void progress(ImapMessageProgressEvent event);

    void messageRetrieved(ImapMessageEvent event);
}
