/*
 * Each action event it receives calls keyProviderSelector.confirm, which disposes the dialog and
 * passes the provider built from its controls to the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyProviderOkListener implements ActionListener {

    final KeyProviderSelector keyProviderSelector;

    KeyProviderOkListener(KeyProviderSelector keyProviderSelector) {
        this.keyProviderSelector = keyProviderSelector;
    }

    public void actionPerformed(ActionEvent e) {
        keyProviderSelector.confirm();
    }
}
