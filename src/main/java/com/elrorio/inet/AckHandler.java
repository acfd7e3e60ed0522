package com.elrorio.inet;

/**
 * The sending end of a transfer: is told by the receiver.
 */
public interface AckHandler extends Listener {

    /** the receiver announces itself (and its address) */
    void onAck(AckMessage message);

    /** the receiver has all data */
    void onClose(CloseMessage message);
}
