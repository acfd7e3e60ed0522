/*
 * A callback pair that receives an EmailAddressDialog through addDomain or cancelAddDomain.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface RangeChangeListener {

    void addDomain(EmailAddressDialog dialog);
    void cancelAddDomain(EmailAddressDialog dialog);
}
