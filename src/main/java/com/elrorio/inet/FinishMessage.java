package com.elrorio.inet;

/**
 * The sender of a transfer sent all data.
 */
public class FinishMessage extends Endpoint<ChannelListener> {

    public FinishMessage(int port) {
        super(port);
    }

    @Override
    public void handle(ChannelListener handler) {
        handler.onFinish(this);
    }
}
