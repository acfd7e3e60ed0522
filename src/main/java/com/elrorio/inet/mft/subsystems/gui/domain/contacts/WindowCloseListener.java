/*
 * Turns a close request on the dialog's window into its cancel notification, since ContactDialog
 * does nothing on close itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final ContactDialog dialog;

    WindowCloseListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyCancel();
    }
}
