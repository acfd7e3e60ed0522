package com.elrorio.inet.pop;

import java.util.EventListener;

/**
 * Is told of the steps of a POP session.
 */
public interface PopListener extends EventListener {

    void connected(PopConnectedEvent event);

    void disconnected(PopDisconnectedEvent event);

    void commandSent(PopCommandEvent event);

    void responseReceived(PopResponseEvent event);

    void progress(PopMessageProgressEvent event);

    void messageRetrieved(PopMessageEvent event);
}
