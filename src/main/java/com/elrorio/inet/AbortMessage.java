/*
 * A message that carries only a channel port; handling it reports the abort through the listener's
 * onError.
 */
package com.elrorio.inet;

/**
 * One end aborts the transfer.
 */
public class AbortMessage extends Endpoint<ChannelListener> {

    public AbortMessage(int port) {
        super(port);
    }

    @Override
    public void handle(ChannelListener handler) {
        handler.onError(this);
    }
}
