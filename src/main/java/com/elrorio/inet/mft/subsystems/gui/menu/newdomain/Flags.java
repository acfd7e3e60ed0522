package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

/**
 * Hears the error box of the new domain page (EmptyDomainNameDialog).
 */
public interface Flags {

    void onErrorAcknowledged(EmptyDomainNameDialog dialog);
}
