/*
 * Makes the window's close box act like the close button by calling DomainDialog.onClose, which
 * passes the dialog to the listener's onShutdown.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DomainDialogCloseAdapter extends WindowAdapter {

    final DomainDialog domainDialog;

    DomainDialogCloseAdapter(DomainDialog domainDialog) {
        this.domainDialog = domainDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        domainDialog.onClose();
    }
}
