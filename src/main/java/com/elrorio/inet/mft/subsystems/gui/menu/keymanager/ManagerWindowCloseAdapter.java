/*
 * Routes a window-closing event to KeyBackupController.closeWindow. All other WindowAdapter
 * callbacks stay as empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ManagerWindowCloseAdapter extends WindowAdapter {
    final KeyBackupController controller;

    ManagerWindowCloseAdapter(KeyBackupController controller) {
        this.controller = controller;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        controller.closeWindow();
    }
}
