/*
 * Forwards only the window-closing event to the dialog's onWindowClosing method; every other
 * window event keeps WindowAdapter's empty behavior.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseHandlerAdapter extends WindowAdapter {
    final DomainServicesDialog dialog;

    CloseHandlerAdapter(DomainServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onWindowClosing();
    }
}
