package com.elrorio.inet;

import java.util.EventListener;

/**
 * Is told of the steps of an HTTP exchange: connecting to a URL, progress, completion.
 */
public interface ClientListener extends EventListener {

    void connected(MessageEvent event);

    void progress(StatusEvent4 event);

    void disconnected(MessageEvent event);
}
