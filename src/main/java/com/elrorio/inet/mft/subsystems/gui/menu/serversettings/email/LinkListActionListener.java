/*
 * Callbacks to start adding a domain, edit an indexed item and confirm a removal.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface LinkListActionListener {

    void startAddDomain();
    void editItem(String value, int index);
    void confirmRemove(String value);
}
