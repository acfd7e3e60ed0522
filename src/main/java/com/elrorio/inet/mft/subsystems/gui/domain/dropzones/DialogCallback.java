/*
 * Single callback signalling that a displayed message has been closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

public interface DialogCallback {

    void messageClosed();
}
