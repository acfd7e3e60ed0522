package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

/**
 * Hears the error box of the new domain page (MessageDialog2).
 */
public interface Flags {

    void onErrorAcknowledged(MessageDialog2 dialog);
}
