/*
 * Routes a close request on the edit administrator dialog's window to notifyClose, so closing the
 * window reports a cancellation to the controller.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final EditAdministratorDialog dialog;

    WindowCloseListener(EditAdministratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyClose();
    }
}
