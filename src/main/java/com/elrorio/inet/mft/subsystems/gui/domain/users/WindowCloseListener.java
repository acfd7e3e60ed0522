/*
 * Closing the user options window is handled as Cancel: windowClosing calls only the dialog's
 * onCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final UserOptionsDialog dialog;

    WindowCloseListener(UserOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
