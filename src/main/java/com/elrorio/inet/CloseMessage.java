package com.elrorio.inet;

/**
 * The receiver of a transfer got all data and closes the channel.
 */
public class CloseMessage extends Endpoint<AckHandler> {

    public CloseMessage(int port) {
        super(port);
    }

    @Override
    public void handle(AckHandler handler) {
        handler.onClose(this);
    }
}
