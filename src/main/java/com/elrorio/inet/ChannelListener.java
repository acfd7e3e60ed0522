package com.elrorio.inet;

/**
 * Is told that the other end finished or aborted the transfer.
 */
public interface ChannelListener extends Listener {

    void onFinish(FinishMessage message);

    void onError(AbortMessage message);
}
